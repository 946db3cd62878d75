/*
 * Clicks the four navigation controls one after another on a single activity. After each click it
 * renders the window's decor view into a bitmap and saves it as a PNG.
 */
package com.dornelio.volumebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: launches MainActivity, shows each screen and writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new File("target/screens").mkdirs();
        String[] names = { "booster", "equalizer", "music", "settings" };
        // Must stay index-aligned with names: clicking controls[i] produces the file named
        // names[i].
        int[] controls = { R.id.btn_booster, R.id.btn_equalizer, R.id.btn_music, R.id.btn_settings };
        for (int i = 0; i < names.length; i++) {
            activity.findViewById(controls[i]).performClick();
            // Runs the work the click queued so the screen has settled before it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // NATIVE graphics mode makes this draw produce real pixels at the decor view's
            // laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screens/" + names[i] + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
