/*
 * Builds MainActivity through its whole start-up under Robolectric and lets half a second of
 * posted work run. It then walks the window's view tree depth-first to print what a user would
 * read, and renders the decor view into a bitmap. The qualifiers fix a 360 by 640 dp screen at
 * xhdpi. Native graphics mode makes draw() rasterise real pixels into that bitmap.
 */
package com.fendatia.musicyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the platform would (the manifest's Application, then the launcher activity),
 * prints the text on screen and writes target/screen.png. Not part of the test run:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The paused main looper's clock moves forward 500 ms, so posts delayed by up to 500 ms
        // run now. Anything scheduled later stays pending and is missing from the output.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap takes the decor's laid-out size, for example 720 by 1280 px for the 360 by
        // 640 dp screen at density 2. createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This path is relative to the working directory, which under Maven is the module root, so
        // target already exists. FileOutputStream throws if the folder is missing.
        File out = new File("target", "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored. compress returns false when
            // encoding fails, and the assert then fails the run instead of leaving a broken file.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is hidden itself or under a hidden ancestor, or that has no on-screen area,
        // ends the walk for its whole subtree, because its children cannot be visible either.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped. EditText is a TextView, so typed field contents are printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so lines come out in the order the views are
            // laid out and drawn.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
