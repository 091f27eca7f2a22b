/*
 * Runs the app from its launcher screen and saves a picture of the screen that follows. The test
 * starts the local server if none answers, builds the splash activity, and reads the intent for
 * the next screen. It then builds the activity named in that intent with that same intent, lets it
 * run for three seconds, and prints its texts and saves the picture. If the splash opens nothing,
 * the picture is of the splash instead.
 */
package com.lannoria.app.baomoi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lannoria.app.baomoi.screen.SplashActivity;

import core.news.screen.Fingers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app under Robolectric from its launcher, prints what the screen
 * shows and saves a screenshot to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestServer.ensureStarted();
        Fingers.touchScreen();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        try {
            next = Fingers.nextScreen(splash);
        } catch (AssertionError e) {
            show(splash);
            // The splash is shown before the error is thrown again, so the saved picture explains
            // the failure, and the original error is kept as the cause.
            throw new AssertionError("the splash did not open the next screen", e);
        }
        // The class name in the intent's component names the next screen. The same intent is
        // passed in, so the screen gets its extras.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waits real time, not only looper time, so that work on other threads (network, database)
        // can finish before the picture is taken.
        Idle.forMillis(3000);
        show(main);
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        System.out.print(Fingers.texts(activity));
        // At xhdpi one dp is 2 px, so the 360×640 dp qualifier gives 720×1280 px. The measure and
        // layout use that exact size, which keeps the picture the size of the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. If the target directory does
        // not exist, opening the stream throws.
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
