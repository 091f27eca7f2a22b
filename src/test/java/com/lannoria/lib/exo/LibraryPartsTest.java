/*
 * Checks parts of the player, cast and common libraries under Robolectric. The media player view
 * is tested for the surface it picks, its artwork, controller timeout, full-screen orientation,
 * error and retry, and live surface switching. SurfaceAwareExoPlayer is checked through the
 * renderer on/off reports it makes as surfaces come and go. Two smaller tests cover the cast
 * colour fallback and zze's read-only collections. Looper time moves through Idle.advance, and
 * Idle.until is used where the work happens off the main thread.
 */
package com.lannoria.lib.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.a.k;
import android.view.ContextThemeWrapper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import bao.dientu.android.R;
import com.google.android.a.i.c_2;
import com.google.android.gms.common.util.zze;
import com.lannoria.app.baomoi.Idle;
import com.lannoria.lib.exo.cast.CastThemeUtils;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parts of the player, cast and common libraries that the app builds on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void mediaPlayerViewFollowsItsAttributesShowsErrorsAndSwitchesSurface() {
        // The attributes are surface_view, landscape full screen, a 500 ms controller timeout and
        // a default artwork drawable. The asserts below check each of them.
        MediaPlayerView view = new MediaPlayerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.surface_mode, "surface_view").addAttribute(R.attr.fullscreen_orientation, "landscape")
                .addAttribute(R.attr.controller_show_timeout, "500").addAttribute(R.attr.default_artwork, "@drawable/exo_ic_play").build());
        activity.setContentView(view);
        assertTrue(((ViewGroup) view.findViewById(R.id.surface_container_layout)).getChildAt(0) instanceof SurfaceView);
        assertNotNull(((ImageView) view.findViewById(R.id.iv_artwork)).getDrawable());
        view.setMedia("http://127.0.0.1/clip.mp4");
        // The click is at time 0. With a 500 ms timeout the controller is expected to be visible
        // at 400 ms and hidden by 600 ms.
        view.findViewById(R.id.layout_video_artwork).performClick();
        Idle.advance(400);
        assertTrue(view.findViewById(R.id.exo_controller_id).isShown());
        Idle.advance(200);
        assertFalse(view.findViewById(R.id.exo_controller_id).isShown());

        view.enterFullScreen();
        // The landscape attribute maps to USER_LANDSCAPE. Leaving full screen sets the orientation
        // back to UNSPECIFIED instead of to some saved value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        view.exitFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // The URI scheme "nothing" cannot be played, so the error layout is expected within 10 ms
        // of looper time.
        view.setMedia("nothing:clip");
        view.startPlayback();
        Idle.advance(10);
        assertTrue(view.findViewById(R.id.layout_error).isShown());
        // Retry is expected to start loading again right away, which brings up the buffering
        // layout instead of the error.
        view.findViewById(R.id.iv_retry_btn).performClick();
        assertTrue(view.findViewById(R.id.layout_buffering).isShown());
        // After setSurfaceType(2), the container's first child is expected to be a TextureView in
        // place of the SurfaceView, without the view being rebuilt.
        view.setSurfaceType(2);
        assertTrue(((ViewGroup) view.findViewById(R.id.surface_container_layout)).getChildAt(0) instanceof TextureView);
    }

    @Test
    public void mediaPlayerViewWithNoControllerSetsUpCastMediaAndArtwork() throws Exception {
        Activity castActivity = Robolectric.buildActivity(k.class).setup().get();
        // The controller is set to none, with cast and artwork turned on. The activity is built
        // from k.
        MediaPlayerView view = new MediaPlayerView(castActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.controller_mode, "none").addAttribute(R.attr.allow_cast, "true")
                .addAttribute(R.attr.use_artwork, "true").build());
        castActivity.setContentView(view);
        // A file URI to a PNG in the project's resources serves as the media, so its image can
        // fill the artwork.
        view.setMedia(Paths.get("src/main/res/drawable-xhdpi/exo_ic_play.png").toUri().toString());
        // The artwork is loaded off the main thread, so this waits in real time until the default
        // artwork is hidden.
        Idle.until(() -> !view.findViewById(R.id.iv_default_artwork).isShown());
        assertTrue(((ImageView) view.findViewById(R.id.iv_artwork)).getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void surfaceAwarePlayerSwitchesTheVideoRendererWithItsSurface() {
        List<Boolean> disabled = new ArrayList<>();
        TextureView texture = new TextureView(activity);
        new SurfaceAwareExoPlayer(activity, new c_2() {
            @Override
            public void b(int renderer, boolean off) {
                // Records true only for renderer 0 being turned off.
                disabled.add(renderer == 0 && off);
            }
        }).a(texture);
        // The texture's listener after being handed to the player must report renderer 0 off when
        // the texture is destroyed, and back on when a new one is available: [true, false].
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 1, 1);
        assertEquals(List.of(true, false), disabled);
    }

    @Test
    public void surfaceAwarePlayerLetsGoOfTheSurfacesItLeaves() {
        List<Boolean> disabled = new ArrayList<>();
        SurfaceView surface = new SurfaceView(activity);
        TextureView texture = new TextureView(activity);
        SurfaceAwareExoPlayer player = new SurfaceAwareExoPlayer(activity, new c_2() {
            @Override
            public void b(int renderer, boolean off) {
                disabled.add(off);
            }
        });
        player.a(surface.getHolder());
        // The same holder is given twice. A single destroy still yields one report, so the second
        // call must not add a second callback.
        player.a(surface.getHolder());
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        assertEquals(List.of(true), disabled);
        player.a(texture);
        // Moving to the texture must remove the player's callbacks from the surface it left.
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().isEmpty());
        player.a((SurfaceHolder) null);
        // A null holder must also clear the listener the player set on the texture.
        assertNull(texture.getSurfaceTextureListener());
    }

    @Test
    public void castColourFallsBackToAccentOnLowContrast() {
        assertEquals(activity.getColor(R.color.colorPrimary), CastThemeUtils.getPrimaryColor(new ContextThemeWrapper(activity, R.style.NewsAppThemeLight)));
        // On the dark theme the primary colour is expected to give too little contrast, so the
        // accent colour is returned in its place.
        assertEquals(activity.getColor(R.color.colorAccent), CastThemeUtils.getPrimaryColor(new ContextThemeWrapper(activity, R.style.NewsAppThemeDark)));
    }

    @Test
    public void zzeBuildsReadOnlyMapsAndSets() {
        Map<String, Integer> map = zze.a("a", 1, "b", 2, "a", 3);
        // When a key repeats, the later value is expected to win: "a" maps to 3, not 1.
        assertEquals(Map.of("a", 3, "b", 2), map);
        assertEquals(Set.of(1, 2, 3, 4, 5), zze.a(1, 2, 3, 2, 4, 5, 1));
        assertEquals(Set.of("x"), zze.a("x", "x", "x"));
        assertThrows(UnsupportedOperationException.class, () -> map.put("c", 4));
        // Both the map and the set are expected to throw on change.
        assertThrows(UnsupportedOperationException.class, () -> zze.a(1, 2).add(3));
    }
}
