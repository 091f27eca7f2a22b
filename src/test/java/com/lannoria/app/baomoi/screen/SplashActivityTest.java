/*
 * Checks the splash screen against the local news server in two cases. When the server answers,
 * the splash stores the app config and the path configs and then names the main screen as the next
 * one. When the server is down, the splash shows an error with a retry button, and a tap on it
 * succeeds once the server is back.
 */
package com.lannoria.app.baomoi.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import bao.dientu.android.R;
import com.lannoria.app.baomoi.Idle;
import com.lannoria.app.baomoi.TestServer;

import core.news.ConfigManager;
import core.news.screen.Fingers;
import core.news.screen.main.NewsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the splash loads and stores both configs, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void loadsConfigsAndOpensMainScreen() throws Exception {
        TestServer.ensureStarted();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(NewsMainActivity.class.getName(), Fingers.nextScreen(splash).getComponent().getClassName());
        // The server's data has four nav items, and p_world is one of its path configs.
        assertEquals(4, ConfigManager.getInstance().getAppConfig().navItems.size());
        assertNotNull(ConfigManager.getInstance().getPathConfig("p_world"));
    }

    @Test
    public void showsErrorWithRetryWhenServerIsDown() throws Exception {
        // Both configs are cleared because ConfigManager is a singleton for the whole JVM. Without
        // this, an earlier test's stored configs would let the splash go on without the server.
        TestServer.stop();
        TestServer.forgetConfigs();
        Fingers.touchScreen();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.ib_retry);
        // The failure shows up asynchronously, so the looper is run frame by frame until the retry
        // button appears.
        Idle.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.msg_err_unknown),
                ((TextView) splash.findViewById(R.id.tv_status)).getText().toString());

        TestServer.ensureStarted();
        Fingers.tap(retry);
        // Fails if tapping retry, now that the server is back, does not lead to a next screen.
        Fingers.nextScreen(splash);
    }
}
