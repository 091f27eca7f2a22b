/*
 * Robolectric tests that open one article of a tab in the detail screen and drive its media rows
 * with simulated touches and virtual time. They cover the native player's controls, seeking, end
 * and replay, full screen and lifecycle, and the web video row's lifecycle. They also cover
 * casting with its queue, and the ad row's fallback to another app's link. Each test starts with
 * open(), which sets the controller and activity fields that the helpers read, so screenOn()
 * always refers to the most recently opened screen. Cast tests call open() a second time while the
 * cast session from the first article continues, which replaces both fields.
 */
package core.news.screen.detail;

import static android.text.format.DateUtils.formatElapsedTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import bao.dientu.android.R;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lannoria.app.baomoi.Idle;
import com.lannoria.lib.exo.MediaPlayerView;
import com.lannoria.lib.exo.cast.MediaCastManager;
import com.lannoria.lib.exo.cast.MediaRouteButton;
import com.lannoria.lib.exo.cast.queue.QueueAdapter;

import core.news.screen.Fingers;
import core.news.view.FadableFrameLayout;
import core.news.view.web.VideoWebView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/** The video, cast and ad rows of an article (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DetailMediaTest {
    /**
     * Holds the screen from the latest open() call and is replaced on the next call; screenOn()
     * and the lifecycle steps in the tests act on it.
     */
    private ActivityController<NewsDetailActivity> controller;
    /**
     * The same activity typed as a Context, used for the cast context, string lookups, the package
     * manager and new views.
     */
    private Context activity;

    /** Opens the article (counting from 1) of a tab and waits until a view of the class shows. */
    private <T extends View> T open(int tab, int article, Class<T> row) throws Exception {
        Fingers.touchScreen();
        // Turns the 1-based article into the 0-based index Fingers.tabPosts takes, e.g. article 6
        // passes 5 and 6.
        controller = Fingers.openArticles(Fingers.tabPosts(tab, article - 1, article));
        activity = controller.get();
        View decor = controller.get().getWindow().getDecorView();
        // The row may not be shown right after setup, so this polls until the search succeeds,
        // then searches once more to return it.
        Idle.until(() -> find(decor, row) != null);
        return find(decor, row);
    }

    /**
     * Depth-first search in child order that returns the first shown view of the type. A matching
     * view that is not shown is passed over, but its children are still searched.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shown(View player, int id) {
        // isShown() is true only when the view and every ancestor are visible and attached, so a
        // control inside a hidden overlay counts as not shown.
        return player.findViewById(id).isShown();
    }

    private static int icon(View player, int id) {
        // Reads, through the Robolectric shadow, the resource id the button's current drawable was
        // created from, so icon states such as play and pause compare as resource ids.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The controls show the video's length and a time that stands within a second after the position. */
    private static void assertTimes(MediaPlayerView player, long position) {
        // Duration is in milliseconds and formatElapsedTime takes seconds, e.g. 75000 ms gives 75
        // s, shown as "01:15".
        assertEquals(formatElapsedTime(player.getVideoDuration() / 1000), ((TextView) player.findViewById(R.id.tvDuration)).getText());
        String time = ((TextView) player.findViewById(R.id.tvCurrentTime)).getText().toString();
        // Either the floored second or the next one passes, e.g. position 2500 ms accepts "00:02"
        // or "00:03". The actual text is the failure message.
        assertTrue(time, time.equals(formatElapsedTime(position / 1000)) || time.equals(formatElapsedTime(position / 1000 + 1)));
    }

    private boolean screenOn() {
        // Tests the keep-screen-on bit of the window flags, which the player is expected to set
        // while playing and clear when paused or ended.
        return (controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void nativeVideoPlaysPausesMutesSeeksEndsAndGoesFullScreen() throws Exception {
        MediaPlayerView player = open(1, 1, MediaPlayerView.class);
        // Tapping the artwork starts playback; virtual time then advances by a twentieth of the
        // duration.
        Fingers.tap(player.findViewById(R.id.layout_video_artwork));
        long duration = player.getVideoDuration();
        assertTrue(duration > 0);
        Idle.advance(duration / 20);
        // While playing untouched, neither the buffering overlay nor the controls are shown, and
        // the window keeps the screen on.
        assertFalse(shown(player, R.id.layout_buffering) || shown(player, R.id.exo_controller_id));
        assertTrue(screenOn());
        Fingers.tap(player);
        assertTrue(shown(player, R.id.exo_controller_id));
        assertTimes(player, duration / 20);
        assertEquals(R.drawable.exo_ic_pause, icon(player, R.id.ib_play));

        // Pausing from the controls clears the keep-screen-on flag and switches the icon to play.
        Fingers.tap(player.findViewById(R.id.ib_play));
        assertFalse(screenOn());
        assertEquals(R.drawable.exo_ic_play, icon(player, R.id.ib_play));
        Fingers.tap(player.findViewById(R.id.ib_mute));
        assertEquals(R.drawable.exo_ic_volume_off, icon(player, R.id.ib_mute));
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // Drags along the seek bar's vertical middle from x=10 to half its width, so the new
        // position should land near the middle of the video.
        Fingers.drag(seekBar, 10, seekBar.getHeight() / 2f, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        // Maps seek bar progress back to milliseconds, e.g. progress 500 of max 1000 on a 60000 ms
        // video gives 30000, which must lie strictly between a third and two thirds.
        long seeked = seekBar.getProgress() * duration / seekBar.getMax();
        assertTrue(seeked > duration / 3 && seeked < duration * 2 / 3);
        assertTimes(player, seeked);

        Fingers.tap(player.findViewById(R.id.ib_play));
        // Plays to one second before the end, so the replay layout must still be hidden; the next
        // 1100 ms pass the end by 100 ms.
        Idle.advance(duration - seeked - 1000);
        assertFalse(shown(player, R.id.layout_replay));
        Idle.advance(1100);
        assertTrue(shown(player, R.id.layout_replay) && !screenOn());
        // Replay restarts from 0 with the controls up and the screen kept on again.
        Fingers.tap(player.findViewById(R.id.iv_replay_btn));
        Idle.advance(10);
        assertFalse(shown(player, R.id.layout_replay));
        assertTrue(screenOn() && shown(player, R.id.exo_controller_id));
        assertTimes(player, 0);

        View toggle = player.findViewById(R.id.ib_fullscreen);
        Fingers.tap(toggle);
        Idle.advance(10);
        // Full screen is detected by the toggle's root view changing, meaning the player now sits
        // in another window; the back key brings it back to the article's window.
        assertTrue(toggle.getRootView() != player.getRootView());
        assertEquals(R.drawable.exo_ic_toggle_fullscreen_exit, icon(toggle, R.id.ib_fullscreen));
        toggle.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toggle.getRootView() == player.getRootView());
        assertEquals(R.drawable.exo_ic_toggle_fullscreen, icon(toggle, R.id.ib_fullscreen));

        // Pausing the activity pauses the player: the screen flag clears and the play icon
        // returns.
        controller.pause();
        assertFalse(screenOn());
        assertEquals(R.drawable.exo_ic_play, icon(player, R.id.ib_play));
    }

    @Test
    public void nativeVideoPausedWithTheScreenPlaysOnAfterItAndIsReleasedWithIt() throws Exception {
        MediaPlayerView player = open(1, 1, MediaPlayerView.class);
        Fingers.tap(player.findViewById(R.id.layout_video_artwork));
        long duration = player.getVideoDuration();
        // After a quarter of the video, pausing and resuming the activity leaves the player
        // paused, so play is tapped. Another quarter later, the time shown must be half the
        // duration.
        Idle.advance(duration / 4);
        controller.pause().resume();
        Fingers.tap(player.findViewById(R.id.ib_play));
        Idle.advance(duration / 4);
        Fingers.tap(player);
        assertTimes(player, duration / 2);

        // Once the activity is destroyed, the player reports duration 0.
        controller.pause().stop().destroy();
        assertEquals(0, player.getVideoDuration());
    }

    @Test
    public void webVideoRowLoadsItsUrl() throws Exception {
        VideoWebView web = open(0, 1, VideoWebView.class);
        // The web row's URL comes from the local test server.
        assertEquals("http://127.0.0.1:8765/video/world-1.mp4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webVideoRowPausesAndResumesWithTheScreenAndIsDestroyedWithIt() throws Exception {
        VideoWebView web = open(0, 1, VideoWebView.class);
        // Pausing the activity must pause the web view without destroying it. Resuming resumes it,
        // and only destroying the activity destroys it.
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled() && !shadowOf(web).wasOnResumeCalled());
        assertFalse(shadowOf(web).wasDestroyCalled());
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void castButtonAndChoicePlayQueueAndJump() throws Exception {
        MediaPlayerView first = open(1, 1, MediaPlayerView.class);
        Fingers.tap(first.findViewById(R.id.layout_video_artwork));
        Idle.advance(10);
        // The route button is searched inside the player view, and a non-zero width shows it was
        // laid out, not just present.
        View castButton = find(first, MediaRouteButton.class);
        assertTrue(castButton.getWidth() > 0);
        Fingers.tap(castButton);
        // The remote client is reached from the shared cast context; the URL read from it must be
        // the first article's video.
        RemoteMediaClient remote = CastContext.getSharedInstance(activity).b().b().a();
        assertEquals("http://127.0.0.1:8765/video/tech-1.mp4", remote.p().a().a());
        assertEquals(activity.getString(R.string.loading_cast_noti), ShadowToast.getTextOfLatestToast());
        // Casting also stops local playback and releases the screen.
        assertEquals(R.drawable.exo_ic_play, icon(first, R.id.ib_play)); // the article's own player stops
        assertFalse(screenOn());

        // A second article on the same tab opens while the session continues, so tapping its
        // artwork shows the cast choice instead of playing locally.
        MediaPlayerView sixth = open(1, 6, MediaPlayerView.class);
        Fingers.tap(sixth.findViewById(R.id.layout_video_artwork));
        assertTrue(shown(sixth, R.id.layout_cast_play_selection));
        Fingers.tap(sixth.findViewById(R.id.tvQueueAndPlay));
        assertFalse(shown(sixth, R.id.layout_cast_play_selection));
        // After "queue and play", the queue read from the client holds the sixth article's video
        // at index 1, after the first article's video.
        List<MediaQueueItem> queue = remote.g().n();
        assertEquals("http://127.0.0.1:8765/video/tech-6.mp4", queue.get(1).a().a());

        // A queue list is built and attached to the window's root so it gets laid out; the short
        // advance lets its rows appear before they are tapped.
        RecyclerView rows = new RecyclerView(activity);
        rows.setAdapter(new QueueAdapter(queue));
        ((ViewGroup) sixth.getRootView()).addView(rows);
        Idle.advance(10);
        Fingers.tap(rows.getChildAt(1));
        // Tapping row 1 makes that same queue item the one the client reports. Tapping the cast
        // button again leaves the manager with no current item.
        assertSame(queue.get(1), remote.p());
        Fingers.tap(castButton);
        assertNull(MediaCastManager.getInstance().getCurrentItem());
    }

    @Test
    public void castStartsWhereThePlayerStoodAndQueueRowsJumpOrRemove() throws Exception {
        MediaPlayerView first = open(1, 1, MediaPlayerView.class);
        Fingers.tap(first.findViewById(R.id.layout_video_artwork));
        // The player runs three seconds and the tap brings up its controls before casting. The
        // cast then starts at the player's position, which must already be past 2000 ms.
        Idle.advance(3000);
        Fingers.tap(first);
        View castButton = find(first, MediaRouteButton.class);
        Fingers.tap(castButton);
        RemoteMediaClient remote = CastContext.getSharedInstance(activity).b().b().a();
        assertTrue(first.getCurrentVideoPosition() > 2000);
        assertEquals(first.getCurrentVideoPosition(), remote.getApproximateStreamPosition());

        MediaPlayerView sixth = open(1, 6, MediaPlayerView.class);
        Fingers.tap(sixth.findViewById(R.id.layout_video_artwork));
        Fingers.tap(sixth.findViewById(R.id.tvQueueAndPlay));
        List<MediaQueueItem> queue = remote.g().n();
        RecyclerView rows = new RecyclerView(activity);
        rows.setAdapter(new QueueAdapter(queue));
        ((ViewGroup) sixth.getRootView()).addView(rows);
        Idle.advance(10);
        // Jumping to row 1 must leave the queue unchanged and make that item current.
        Fingers.tap(rows.getChildAt(1));
        assertEquals(queue, remote.g().n());
        assertSame(queue.get(1), remote.p());
        // Removing row 0 through its remove icon leaves only the item of row 1. Removing that one
        // through the manager empties the queue.
        Fingers.tap(rows.getChildAt(0).findViewById(R.id.iv_remove));
        assertEquals(List.of(queue.get(1)), remote.g().n());
        MediaCastManager.getInstance().removeItem(queue.get(1));
        assertTrue(remote.g().n().isEmpty());
        Fingers.tap(castButton);
    }

    @Test
    public void adRowWithoutFillShowsAnOtherAppThatOpensItsLink() throws Exception {
        FadableFrameLayout row = open(0, 1, FadableFrameLayout.class);
        // Maps each title the row may show to its link, so the test holds whichever app the row
        // picks.
        Map<String, String> links = Map.of("Star Notes", "https://example.org/apps/star-notes", "Garden Diary",
                "https://example.org/apps/garden-diary", "Tide Tables", "market://details?id=org.example.tidetables");
        for (String url : links.values()) {
            // Registers a resolving activity for each link's VIEW intent so the row can start it;
            // Map.of iteration order does not matter here.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                    ShadowResolveInfo.newResolveInfo("browser", "browser", "browser"));
        }
        Fingers.tap(row);
        String shown = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        // The title on the row picks the link the started intent must carry.
        assertEquals(links.get(shown), shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }
}
