package com.lannoria.app.baomoi;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper a frame at a time, as a screen does, while background work (network, SQLite) finishes. */
public final class Idle {
    private Idle() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            frame(16);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    public static void forMillis(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame(16);
            Thread.sleep(20);
        }
    }

    /** Moves the clock on by the time, a frame at a time, running what falls due (animations, timers, playback). */
    public static void advance(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (long now = SystemClock.uptimeMillis(); now < end; now = SystemClock.uptimeMillis()) {
            frame(Math.min(16, end - now));
        }
    }

    /**
     * One frame: the clock moves on, layout passes run and every window is drawn. Animators end at once (animations
     * off, as for UI tests), so that a spinner's endless frames do not run the clock on.
     */
    private static void frame(long millis) {
        ValueAnimator.setDurationScale(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }
}
