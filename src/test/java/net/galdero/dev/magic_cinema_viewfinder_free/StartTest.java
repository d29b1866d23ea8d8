/*
 * Drives FullscreenActivity through Robolectric in landscape and checks what the user sees. That
 * covers the camera preview, the crop margins the overlay derives from lens, body and device
 * angle, the permission and no-camera paths, and the free and premium states with their banner,
 * interstitial and rewarded video. Each test prepares the device through Device before launching.
 * It then reads results from static fields such as FullscreenActivity.mOverlay,
 * UserStatus.PRO_STATUS and the Application settings, so whatever a launch leaves there is what
 * the assertions see.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start, the viewfinder, premium by rewarded video and the ads. The frame is 390 x 320 px
 * (landscape, less the toolbar); the device shows 60°, so its half-angle tangent is 0.5774; the
 * subject is 10 m away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartTest {

    @Test
    public void startWithCameraGranted_opensThePreviewAndLaysOutTheOverlay() {
        FullscreenActivity activity = Device.start();

        assertTrue(shadowOf(FullscreenActivity.mOverlay.mCamera).isPreviewing());
        assertEquals(60.0, FullscreenActivity.mOverlay.getHorViewAngle(), 0.01);
        // Every shift below comes from one scale: half the 390 px frame is 195 px, and 195 /
        // 0.5774 gives 337.7 px per unit of tangent.
        assertEquals(390, FullscreenActivity.mOverlay.pixelWidth);
        // 50 mm on full frame: tangent 18/50.25 = 0.3582, 120.98 px half width, zoomed 1.5x to 181.5.
        assertEquals(13, FullscreenActivity.mOverlay.getHShift());
        // The lens focused at 10 m sits at 50 * 10000 / 9950 = 50.25 mm. The 24 mm gate then gives
        // 12/50.25 = 0.2388, which is 80.6 px and 121 px after the 1.5x zoom, so the margin is 160
        // - 121 = 39.
        assertEquals(39, FullscreenActivity.mOverlay.getVShift());
        // The crop views are one pixel less than the shifts: 12 against 13, and 38 against 39.
        assertEquals(12, activity.findViewById(R.id.leftCrop).getLayoutParams().width);
        assertEquals(38, activity.findViewById(R.id.upperCrop).getLayoutParams().height);
    }

    @Test
    public void cameraRefused_asksForThePermissionAndOpensNoCamera() {
        // No Device.grant call is made here, so the launch has to ask for the camera itself.
        Device.freshInstall();
        Device.backCamera();
        FullscreenActivity activity = Device.launch().get();

        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission the overlay never receives a camera.
        assertNull(FullscreenActivity.mOverlay.mCamera);

        // Refused once: the next start explains why instead of asking again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The relaunch builds a new activity, so the permission request checked below belongs to
        // it alone.
        activity = Device.launch().get();
        assertEquals(PermissionsManager.getRationale(Manifest.permission.CAMERA), Device.snackbar(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void noBackCamera_showsTheCriticalWarning() {
        // The camera is granted but Device.backCamera is not called, so there is no camera to
        // open.
        Device.freshInstall();
        Device.grant(Manifest.permission.CAMERA);
        ActivityController<FullscreenActivity> controller = Device.launch();
        FullscreenActivity activity = controller.get();

        // The warning is found by its "message" tag, and the first child of its container carries
        // the text.
        DialogFragment warning = (DialogFragment) activity.getFragmentManager().findFragmentByTag("message");
        assertTrue(warning.isVisible());
        ViewGroup messages = (ViewGroup) warning.getView().findViewById(R.id.container);
        assertEquals(activity.getString(R.string.camera_not_available),
                ((TextView) messages.getChildAt(0).findViewById(R.id.mess)).getText().toString());

        // Dismissed, the warning keeps a new message for the next time it shows.
        warning.getView().findViewById(R.id.ok_button).performClick();
        Device.idle();
        ShowMessageFragment.sendMessage("Second");
        // The queued message reaches the same fragment instance only after the activity is paused
        // and resumed.
        controller.pause().resume();
        Device.idle();
        messages = (ViewGroup) warning.getView().findViewById(R.id.container);
        assertEquals("Second", ((TextView) messages.getChildAt(0).findViewById(R.id.mess)).getText().toString());
    }

    @Test
    public void lensesAndBodies_giveTheirCropMargins() {
        FullscreenActivity activity = Device.start();
        activity.findViewById(R.id.focal_length_button).performClick();
        Device.pickRow(12); // 85 mm: 70.9 px half width, zoomed 2x
        assertEquals("85 mm", ((TextView) activity.findViewById(R.id.focal_length_button)).getText().toString());
        // At 10 m the 85 mm lens stands at 85.73 mm, and 18/85.73 = 0.2100 gives the 70.9 px.
        // Doubled that is 141.8 px, so the margin is 195 - 141.8 = 53.
        assertEquals(53, FullscreenActivity.mOverlay.getHShift());
        // Vertically, 47.3 px doubled is 94.6 px, which leaves 160 - 94.6 = 65. The right crop,
        // like the left one, is one less than the shift.
        assertEquals(65, FullscreenActivity.mOverlay.getVShift());
        assertEquals(52, activity.findViewById(R.id.rightCrop).getLayoutParams().width);

        activity.findViewById(R.id.focal_length_button).performClick();
        Device.pickRow(9); // back to 50 mm
        activity.findViewById(R.id.camera_body_button).performClick();
        Device.pickRow(4); // Super 16, 12.52 x 7.41 mm: 42.1 px, past the widest zoom 3x
        // Filling the frame would take 195 / 42.1 = 4.6x, so the zoom stays at 3x. Horizontally
        // 126.3 px leaves 68. Vertically 3.705/50.25 = 0.0737 gives 24.9 px, 74.7 px zoomed,
        // leaving 85.
        assertEquals(68, FullscreenActivity.mOverlay.getHShift());
        assertEquals(85, FullscreenActivity.mOverlay.getVShift());
        // A body whose frame is narrower than the device's view keeps the limited view label
        // hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.limited_view_group).getVisibility());
    }

    @Test
    public void lensWiderThanTheDevice_showsTheLimitedViewLabel() {
        FullscreenActivity activity = Device.start();
        activity.findViewById(R.id.focal_length_button).performClick();
        // At 10 m the 24 mm lens sits at 24.06 mm, and 18/24.06 = 0.748 is more than the device's
        // 0.5774, so the frame cannot fit.
        Device.pickRow(5); // 24 mm, while 60° reaches 18/0.5774 = 31 mm at the widest

        assertTrue(FullscreenActivity.mOverlay.isOutOfBounds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.limited_view_group).getVisibility());
        // The label shows the widest lens the device can cover, 31.2 mm, rounded.
        assertEquals("31 mm", ((TextView) activity.findViewById(R.id.limited_view_focal_length_tv)).getText().toString());
        // Tapping the label's group opens the wider-lens warning prompt.
        activity.findViewById(R.id.non_prompt_group).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.widerWarningPrompt).getVisibility());
    }

    @Test
    public void expiredPremium_startsFreeWithAdsAndTracking() {
        Device.freshInstall();
        // A reward time stamp one second in the past makes this launch the first one after premium
        // has ended.
        Application.setRewardedPremiumTimeStamp(System.currentTimeMillis() - 1000);
        // The loop runs eight times, and the launch itself counts one more.
        for (int i = 2; i < 10; i++) Application.incrementLaunchesAfterRewVideosIntroduced();
        Device.backCamera();
        Device.grant(Manifest.permission.CAMERA);
        FullscreenActivity activity = Device.launch().get();

        assertFalse(UserStatus.PRO_STATUS);
        assertEquals(activity.getString(R.string.premium_period_over), Device.snackbar(activity));
        // The first tracker entry is the start event, and it carries the body's name.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Start //Full frame"));
        // The banner appears only after seven seconds of idle time. It is the second child of
        // ad_layout, and the remove-ads text is gone for a free user.
        Device.idleFor(Duration.ofSeconds(7));
        ViewGroup adLayout = (ViewGroup) activity.findViewById(R.id.ad_layout);
        assertTrue(adLayout.getChildAt(1) instanceof AdView);
        assertEquals(View.GONE, activity.findViewById(R.id.remove_ads_text).getVisibility());

        // The tenth launch shows an interstitial every third lens change, so the second preloads it.
        for (int pick = 0; pick < 2; pick++) {
            // No interstitial is loaded before either of the first two lens changes.
            assertNull(Application.adHelper.interstitialAd);
            activity.findViewById(R.id.focal_length_button).performClick();
            Device.pickRow(9);
        }
        assertNotNull(Application.adHelper.interstitialAd);
    }

    @Test
    public void fullyWatchedVideo_turnsPremiumOnAndTheBannerOff() {
        FullscreenActivity activity = Device.start();
        Device.idleFor(Duration.ofSeconds(7));
        // This makes a rewarded video available; without it the unlock window reports no video, as
        // the last test shows.
        Application.adHelper.appLovinRewardVideo.readyVideoForTest();
        // The time is read before the click, so the new end of premium must be at least this value
        // plus PREMIUM_PERIOD.
        long before = System.currentTimeMillis();

        activity.showPremiumFeaturesUnlockWindow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();

        assertTrue(UserStatus.PRO_STATUS);
        assertTrue(Application.getRewardedPremiumTimeStamp() >= before + FullscreenActivity.PREMIUM_PERIOD);
        // Only one child is left, because the banner added at seven seconds is removed once
        // premium is on.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void videoWatchedBeforeTheBannerShows_addsNoBanner() {
        FullscreenActivity activity = Device.start();
        Application.adHelper.appLovinRewardVideo.readyVideoForTest();
        activity.showPremiumFeaturesUnlockWindow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the full seven seconds after the reward checks that the delayed banner is never
        // added for a premium user.
        Device.idleFor(Duration.ofSeconds(7));

        assertTrue(UserStatus.PRO_STATUS);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void noVideoReady_saysSo() {
        FullscreenActivity activity = Device.start();
        // No video has been readied here, so the positive button finds nothing to play.
        activity.showPremiumFeaturesUnlockWindow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(activity.getString(R.string.no_video_ready), Device.snackbar(activity));
        assertFalse(UserStatus.PRO_STATUS);
    }
}
