package core.news.screen.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import bao.dientu.android.R;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lannoria.app.baomoi.*;
import com.lannoria.lib.exo.MediaPlayerView;
import com.lannoria.lib.exo.cast.*;
import com.lannoria.lib.exo.cast.queue.QueueAdapter;
import core.news.screen.Fingers;
import core.news.view.FadableFrameLayout;
import core.news.view.web.VideoWebView;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** J18-J20: video, cast and ad rows of an article (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DetailMediaTest {
    private ActivityController<NewsDetailActivity> controller;
    private Context activity;

    private <T extends View> T open(int tab, int article, Class<T> row) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List posts = Fingers.tabPosts(tab);
        Intent intent = new Intent(ctx, NewsDetailActivity.class).putParcelableArrayListExtra("posts", new ArrayList<>(posts.subList(article - 1, article)));
        controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        activity = controller.get();
        View decor = controller.get().getWindow().getDecorView();
        for (int i = 0; i < 600 && find(decor, row) == null; i++) Idle.forMillis(100);
        return find(decor, row);
    }

    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v) && v.isShown()) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    private boolean screenOn() {
        return (controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void nativeVideoPlaysPausesMutesSeeksEndsAndGoesFullScreen() throws Exception {
        MediaPlayerView player = open(1, 1, MediaPlayerView.class);
        View controls = player.findViewById(R.id.exo_controller_id);
        player.findViewById(R.id.layout_video_artwork).performClick();
        assertTrue(player.findViewById(R.id.layout_buffering).isShown());
        run(3000);
        assertFalse(player.findViewById(R.id.layout_buffering).isShown() || controls.isShown());
        assertTrue(screenOn() && player.getCurrentVideoPosition() >= 2900);

        touch(player, MotionEvent.ACTION_DOWN, 5);
        player.findViewById(R.id.ib_play).performClick();
        assertFalse(screenOn());
        player.findViewById(R.id.ib_mute).performClick();
        assertEquals(R.drawable.exo_ic_volume_off, shadowOf(((ImageView) player.findViewById(R.id.ib_mute)).getDrawable()).getCreatedFromResId());
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        touch(seekBar, MotionEvent.ACTION_DOWN, 10);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f);
        assertEquals(seekBar.getProgress() * 60L, player.getCurrentVideoPosition(), 0);

        player.findViewById(R.id.ib_play).performClick();
        run(35000);
        assertTrue(player.findViewById(R.id.layout_replay).isShown());
        player.findViewById(R.id.iv_replay_btn).performClick();
        assertFalse(player.findViewById(R.id.layout_replay).isShown());
        assertTrue(screenOn() && player.getCurrentVideoPosition() < 100);

        touch(player, MotionEvent.ACTION_DOWN, 5);
        View toggle = player.findViewById(R.id.ib_fullscreen);
        toggle.performClick();
        run(10);
        assertTrue(player.isFullScreen() && toggle.getRootView() != player.getRootView());
        toggle.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!player.isFullScreen() && toggle.getRootView() == player.getRootView());

        controller.pause();
        long stopped = player.getCurrentVideoPosition();
        run(1000);
        assertTrue(!screenOn() && stopped == player.getCurrentVideoPosition());
    }

    @Test
    public void webVideoRowLoadsItsUrl() throws Exception {
        VideoWebView web = open(0, 1, VideoWebView.class);
        assertEquals("http://127.0.0.1:8765/video/world-1.mp4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void castButtonAndChoicePlayQueueAndJump() throws Exception {
        MediaPlayerView first = open(1, 1, MediaPlayerView.class);
        first.findViewById(R.id.layout_video_artwork).performClick();
        run(10);
        View castButton = find(first, MediaRouteButton.class);
        assertTrue(castButton.getWidth() > 0);
        castButton.performClick();
        RemoteMediaClient remote = CastContext.getSharedInstance(activity).b().b().a();
        assertEquals("http://127.0.0.1:8765/video/tech-1.mp4", remote.p().a().a());
        assertEquals(activity.getString(R.string.loading_cast_noti), ShadowToast.getTextOfLatestToast());
        long castAt = first.getCurrentVideoPosition();
        run(1000);
        assertEquals(castAt, first.getCurrentVideoPosition());

        MediaPlayerView sixth = open(1, 6, MediaPlayerView.class);
        sixth.findViewById(R.id.layout_video_artwork).performClick();
        sixth.findViewById(R.id.tvQueueAndPlay).performClick();
        List<MediaQueueItem> queue = remote.g().n();
        assertEquals("http://127.0.0.1:8765/video/tech-6.mp4", queue.get(1).a().a());

        RecyclerView rows = new RecyclerView(activity);
        rows.setAdapter(new QueueAdapter(queue));
        ((ViewGroup) sixth.getRootView()).addView(rows);
        run(10);
        rows.getChildAt(1).performClick();
        assertSame(queue.get(1), remote.p());
        castButton.performClick();
        assertNull(MediaCastManager.getInstance().getCurrentItem());
    }

    @Test
    public void adRowWithoutFillShowsAnOtherAppThatOpensItsLink() throws Exception {
        FadableFrameLayout row = open(0, 1, FadableFrameLayout.class);
        run(10);
        String url = Map.of("Star Notes", "https://example.org/apps/star-notes", "Garden Diary", "https://example.org/apps/garden-diary",
                "Tide Tables", "market://details?id=org.example.tidetables").get(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
                ShadowResolveInfo.newResolveInfo("browser", "browser", "browser"));
        row.performClick();
        assertEquals(url, shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }
}
