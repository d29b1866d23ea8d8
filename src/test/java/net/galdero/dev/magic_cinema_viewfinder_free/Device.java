/*
 * Static helpers that stand in for a phone under Robolectric. backCamera registers a shadow back
 * camera at id 0 and sets its parameters, freshInstall resets the app's static state, and grant
 * hands out runtime permissions. starting runs these in that order and then launch builds, sets up
 * and idles FullscreenActivity, so everything is in place before onCreate runs. The remaining
 * helpers drain the main looper and find dialog rows, snackbar text and nested views.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTList;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

/**
 * Plays the phone under Robolectric: one back camera with a 60° horizontal view angle, zoom
 * ratios 1x to 3x and 640x480 NV21 frames; the app's process-wide state as after a fresh install.
 */
final class Device {
    /**
     * Written into the camera parameters as a string under "horizontal-view-angle".
     */
    static final float VIEW_ANGLE = 60f;

    /**
     * No instances; every member is static.
     */
    private Device() {
    }

    static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 0 facing back is the first id that Preview.openCamera's loop accepts.
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", Float.toString(VIEW_ANGLE));
        parameters.set("zoom-supported", "true");
        // An index into zoom-ratios: the four ratios take indices 0 to 3, so index 3 is 300, which
        // is 3x.
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,300");
        // Zoom index 0 selects ratio 100, which is 1x.
        parameters.set("zoom", "0");
        // Matches the 640x480 NV21 frames that LUTTest builds.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        // Released before the app runs, which opens id 0 again through Preview.openCamera.
        camera.release();
    }

    static void freshInstall() {
        // These fields are static and outlive a single test, so each test resets them here; the
        // current LUT id starts at 1.
        UserStatus.PRO_STATUS = false;
        UserStatus.premiumType = UserStatus.UNDEFINED_TYPE;
        LUTManager.setIsLUTActive(false);
        LUTManager.setCustomLUTList(new CustomLUTList());
        LUTManager.setCurrentLUTid(1);
        Global.global_pref_location_service_on = false;
        Application.setNeedsToSendReview(false);
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A fresh install with the camera granted, started and laid out. */
    static FullscreenActivity start() {
        return starting().get();
    }

    static ActivityController<FullscreenActivity> starting() {
        // State, camera and permission are set up first, because setup() drives the activity
        // through onCreate and onResume.
        freshInstall();
        backCamera();
        grant(Manifest.permission.CAMERA);
        return launch();
    }

    static ActivityController<FullscreenActivity> launch() {
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        // Runs the work posted to the main looper during startup, such as layout.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        // Advances the looper clock by the duration, so delayed messages due within it run.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Taps a row of the list dialog shown last. */
    static void pickRow(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        // Runs the work the click handler posted.
        idle();
    }

    /** The text of the snackbar shown now, or null. */
    static String snackbar(Activity activity) {
        // Idles first so a snackbar that was just posted is in the view tree.
        idle();
        TextView text = (TextView) activity.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The list of a dialog shown last that is not an AlertDialog. */
    static ListView listOf(Dialog dialog) {
        // Returns the first ListView in the dialog's decor view, or null when there is none.
        return (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * A depth-first, pre-order search; the first view of the given type wins.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
