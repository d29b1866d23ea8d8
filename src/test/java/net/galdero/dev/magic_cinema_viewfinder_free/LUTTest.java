/*
 * Robolectric tests in landscape with native graphics for the LUT path. The built-in test picks a
 * LUT from the menu, feeds solid-colour NV21 frames through the shadow camera's preview callback
 * and reads the centre pixel of the filtered image. The custom test writes .cube files to a
 * temporary folder and imports them through the manager dialog's picker intent. It then switches
 * to one, reaches the free limit, deletes one and relaunches the activity to see the list
 * reloaded.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTList;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

/**
 * Built-in LUTs on live frames, and custom .cube LUTs imported, used, deleted and kept across
 * restarts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LUTTest {

    /**
     * Each test gets a new folder for its .cube files, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An NV21 frame of one colour: Y 128, U 100, V 160 is RGB (182, 115, 74) in BT.601. */
    static byte[] frame(int y, int u, int v) {
        // 640*480 luma bytes plus half as many chroma bytes gives 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) y);
        // NV21 puts V before U in each interleaved chroma pair.
        for (int i = 640 * 480; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        return nv21;
    }

    /** Feeds a frame to the camera's preview callback and waits for the filtered one on screen. */
    static int filteredColour(Activity activity, byte[] frame) throws InterruptedException {
        ImageView image = (ImageView) activity.findViewById(R.id.camera_preview_callback_image);
        // Cleared so the loop below waits for a new frame, not the previous one.
        image.setImageDrawable(null);
        // Goes through Preview.onPreviewFrame, which forwards the frame only while a LUT is
        // active.
        shadowOf(FullscreenActivity.mOverlay.mCamera).invokePreviewCallback(frame);
        // Waits at most 500 rounds of 10 ms, idling the main looper each round so posted work can
        // run.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            Device.idle();
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel of a 640x480 frame.
        return bitmap.getPixel(320, 240);
    }

    static void assertColour(int r, int g, int b, int colour) {
        String message = "got " + Integer.toHexString(colour);
        // Each channel may differ by 1 to allow for rounding.
        assertEquals(message, r, Color.red(colour), 1);
        assertEquals(message, g, Color.green(colour), 1);
        assertEquals(message, b, Color.blue(colour), 1);
    }

    @Test
    public void builtInLUT_gradesEveryFrame_andTheToggleTurnsItOff() throws Exception {
        FullscreenActivity activity = Device.start();
        activity.findViewById(R.id.lut_button).performClick();
        Device.pickRow(0); // general id 1, a solid (230, 60, 60) placeholder

        View image = activity.findViewById(R.id.camera_preview_callback_image);
        // The filtered image is shown once a LUT is active.
        assertEquals(View.VISIBLE, image.getVisibility());
        // The placeholder LUT maps this frame to its solid colour whatever the input.
        assertColour(230, 60, 60, filteredColour(activity, frame(128, 100, 160)));

        // The normal grade (general id 0) is the identity table. A frame that fails to filter
        // spoils none of the three output slots.
        RenderScriptManager.getInstance(activity, FullscreenActivity.preview).setActiveLUTid(0);
        shadowOf(FullscreenActivity.mOverlay.mCamera).invokePreviewCallback(new byte[16]);
        // Gives the 16-byte frame time to be processed before the good frames follow.
        Thread.sleep(100);
        for (int i = 0; i < 3; i++) assertColour(182, 115, 74, filteredColour(activity, frame(128, 100, 160)));

        activity.findViewById(R.id.lut_toggle_button).performClick();
        // The toggle hides the filtered image; turning it back on shows it again.
        assertEquals(View.INVISIBLE, image.getVisibility());
        activity.findViewById(R.id.lut_toggle_button).performClick();
        assertEquals(View.VISIBLE, image.getVisibility());
        // Toggling keeps the LUT chosen from the menu, even after the manager was set to id 0.
        assertEquals(1, LUTManager.getCurrentLUTid());
    }

    /** A .cube file of size n that swaps red and blue; rows may be cut short by missing. */
    File swapCube(String name, int n, int missing) throws IOException {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write("TITLE \"swap\"\n# red and blue change places\nDOMAIN_MIN 0 0 0\nDOMAIN_MAX 1 1 1\n\n");
        // A negative n leaves out the LUT_3D_SIZE line but still writes abs(n)³ rows.
        if (n > 0) writer.write("LUT_3D_SIZE " + n + "\n");
        int size = Math.abs(n);
        for (int i = 0; i < size * size * size - missing; i++) {
            // Red varies fastest, then green, then blue, and each row is written as b g r, which
            // swaps red and blue; with n 17 and i 16, r is 1 and g and b are 0, so the row is "0.0
            // 0.0 1.0".
            float r = i % size / (size - 1f), g = i / size % size / (size - 1f), b = i / size / size / (size - 1f);
            writer.write(b + " " + g + " " + r + "\n");
        }
        writer.close();
        return file;
    }

    /** Opens the custom LUT manager from the LUT menu's last row. */
    static DialogFragment openManager(FullscreenActivity activity) {
        activity.findViewById(R.id.lut_button).performClick();
        // The menu lists mLut3D.length - 1 built-in rows, starting at general id 1, then one row
        // per custom LUT, then the manager row, so this index is the last row.
        Device.pickRow(LUTManager.mLut3D.length - 1 + LUTManager.getCustomLUTList().getCount());
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom_luts");
    }

    /** Imports a file through the manager's picker and waits for the import to end. */
    static void importFile(FullscreenActivity activity, DialogFragment manager, File file) throws InterruptedException {
        int before = LUTManager.getCustomLUTList().getCount();
        manager.getView().findViewById(R.id.lut_import_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The import button starts a GET_CONTENT picker for a result; the file's URI is then sent
        // back as its answer.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits up to 100 rounds of 20 ms for the count to grow; a rejected file waits the full 2
        // s.
        for (int i = 0; i < 100 && LUTManager.getCustomLUTList().getCount() == before; i++) Thread.sleep(20);
        Thread.sleep(50);
        // The extra sleep and idle let a snackbar from the import appear.
        Device.idle();
    }

    static String dialogSnackbar(DialogFragment manager) {
        Device.idle();
        // The manager's snackbars sit in the dialog's own window, not the activity's.
        TextView text = (TextView) manager.getDialog().getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void customLUTs_import_switch_limit_delete_andLastAcrossRestarts() throws Exception {
        ActivityController<FullscreenActivity> controller = Device.starting();
        FullscreenActivity activity = controller.get();
        DialogFragment manager = openManager(activity);
        importFile(activity, manager, swapCube("swap17.cube", 17, 0));
        importFile(activity, manager, swapCube("swap33.cube", 33, 0));
        // Imports keep their order, and the name is the file name without ".cube".
        assertEquals("swap17", LUTManager.getCustomLUTList().getItem(0).getName());
        assertEquals("swap33", LUTManager.getCustomLUTList().getItem(1).getName());

        importFile(activity, manager, swapCube("short.cube", 17, 1));
        // A cube one row short is refused with the cannot_read_lut message.
        assertEquals(activity.getString(R.string.cannot_read_lut), dialogSnackbar(manager));
        importFile(activity, manager, swapCube("nosize.cube", -17, 0));
        // A file with no LUT_3D_SIZE line is refused as well, so the count stays at 2.
        assertEquals(2, LUTManager.getCustomLUTList().getCount());

        // Switch to the 33 one: pure red comes out pure blue.
        RecyclerView list = (RecyclerView) manager.getView().findViewById(R.id.lut_list_view);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        manager.getView().findViewById(R.id.lut_switch_button).performClick();
        // Custom index 1 becomes general id mLut3D.length + 1.
        assertEquals(LUTManager.mLut3D.length + 1, LUTManager.getCurrentLUTid());
        assertColour(0, 0, 255, filteredColour(activity, frame(81, 90, 240)));

        importFile(activity, manager, swapCube("third.cube", 17, 0));
        manager.getView().findViewById(R.id.lut_import_button).performClick();
        // The third import reaches the free limit of 3, so the next press of import only shows
        // this message.
        assertTrue(dialogSnackbar(manager).startsWith(activity.getString(R.string.only_text) + " 3"));

        // A short press only tells how to delete; a long press deletes the selected row.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        manager.getView().findViewById(R.id.lut_delete_button).performClick();
        assertEquals(activity.getString(R.string.package_presslong_todelete), dialogSnackbar(manager));
        assertEquals(3, LUTManager.getCustomLUTList().getCount());
        manager.getView().findViewById(R.id.lut_delete_button).performLongClick();
        assertEquals(2, LUTManager.getCustomLUTList().getCount());
        // Deleting a LUT leaves no LUT active.
        assertEquals(false, LUTManager.isLUTActive());

        controller.pause().stop().destroy();
        LUTManager.setCustomLUTList(new CustomLUTList());
        // The in-memory list was emptied, so the two entries found after relaunch were reloaded
        // from storage; swap33 is first because swap17 was deleted.
        Device.launch();
        assertEquals(2, LUTManager.getCustomLUTList().getCount());
        assertEquals("swap33", LUTManager.getCustomLUTList().getItem(0).getName());
    }
}
