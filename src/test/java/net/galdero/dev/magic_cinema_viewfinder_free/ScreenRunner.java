package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app the way a phone does (back camera with a 60° view angle and zoom, camera
 * permission granted) and writes the main screen to target/screens/*.png:
 * mvn test -Dtest=ScreenRunner
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    static void screen(Activity activity, String name) throws IOException {
        Device.idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    @Test
    public void start() throws IOException {
        FullscreenActivity activity = Device.start();
        screen(activity, "main");

        activity.findViewById(R.id.focal_length_button).performClick();
        Device.pickRow(5); // 24 mm, wider than the device
        screen(activity, "main-24mm");
    }
}
