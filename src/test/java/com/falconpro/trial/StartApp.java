/*
 * Draws MainActivity's first screen on a 640x360 dp landscape display, with Robolectric's native
 * graphics so that real pixels reach the bitmap, and writes it to a PNG file.
 */
package com.falconpro.trial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -B -Pstart test): launches MainActivity as Android would, with empty prefs, and
 * saves a picture of its first screen to target/first-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Unlike Views.launch, this sets neither onboardingDone nor mode, so the screen is
        // whatever a first run picks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the main-looper work the launch posted, so the screen has settled before it is
        // drawn.
        Views.idle();
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. A zero width or height would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            // Fails if target/ does not exist. The quality value does not matter for lossless PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen (" + activity.screenName + ") saved to target/first-screen.png");
    }
}
