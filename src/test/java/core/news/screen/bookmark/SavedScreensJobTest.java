/*
 * Drives BookmarkActivity's three saved-post screens, picked by the "data" extra 1, 2 or 3, over
 * posts the setup writes into the shared post cache from the test server. Before each test the
 * cache types 10 and 1 under "0" are cleared and three first-tab posts are stored, the first two
 * bookmarked. Screens 1 and 3 therefore expect three rows and screen 2 expects two. Tests act
 * through Fingers taps and drags, then poll with Idle.until until the list, the visible texts or
 * the cache reach the expected state. The private helpers read that state back from the recycler
 * view's rows and the window's shown texts.
 */
package core.news.screen.bookmark;

import static com.lannoria.app.baomoi.Idle.until;
import static core.news.screen.Fingers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import bao.dientu.android.R;
import com.lannoria.app.baomoi.Idle;

import core.news.cache.CacheManager;
import core.news.cache.PostCache;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import core.news.screen.Fingers;
import core.news.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The saved-article screens: offline, bookmarked and recent posts. */
@RunWith(RobolectricTestRunner.class)
public class SavedScreensJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the setup in tab order; index i is bookmarked exactly when i < 2, which later
     * tests rely on when they check posts 0 and 1.
     */
    private final List<Post> posts = new ArrayList<>();
    private final PostCache cache = CacheManager.getInstance().getPostCache();

    /** Saves three articles of the first tab as recent and offline posts and bookmarks the first two. */
    @Before
    public void saveArticles() throws Exception {
        // Set before any screen opens, so every window these tests open starts in touch mode and
        // taps reach views as on a touch screen.
        Fingers.touchScreen();
        // Type 10 is what the recent screen lists (clearing it alone empties that screen below);
        // clearing both types first keeps rows written earlier from changing the counts.
        cache.deleteByType(false, "0", 10);
        cache.deleteByType(false, "0", 1);
        // Posts 0, 1 and 2 from the first page of tab 0, cast to Post.
        posts.addAll(Fingers.tabPosts(0, 0, 3));
        for (int i = 0; i < 3; i++) {
            // An empty Bundle is passed as the load arguments; each detail comes from the test
            // server.
            DetailPostData data = Fingers.api.loadDetailPost(app, posts.get(i), new Bundle());
            cache.saveDetail(data);
            // Stored both as a plain detail and under "0" with type 1, so every non-bookmark
            // screen lists all three.
            cache.saveDetailFor(data, "0", 1);
            // With i < 2, posts 0 and 1 are bookmarked and post 2 is not, giving the bookmark
            // screen its two rows.
            cache.setBookmark(posts.get(i), i < 2);
        }
    }

    /** Each screen lists its posts under its title, or its empty text; a row opens; a bookmark change reloads. */
    @Test
    public void screensListStoredPosts() throws Exception {
        // Indexed by screen - 1: screen 1 is offline, 2 bookmarked, 3 recent.
        int[] names = {R.string.offline_news, R.string.bookmarked_news, R.string.recent_news};
        for (int screen = 1; screen <= 3; screen++) {
            BookmarkActivity shown = open(screen).get();
            assertTrue(shows(shown, names[screen - 1]) && titles(shown).size() == (screen == 2 ? 2 : 3));
        }
        // Reopened and kept as a controller so the same activity can be paused and resumed below.
        ActivityController<BookmarkActivity> screen = open(2);
        BookmarkActivity a = screen.get();
        Fingers.tap(list(a).getChildAt(0));
        // Read with no wait, since Fingers.tap has already advanced the clock 300 ms after the
        // finger lifted.
        Post opened = shadowOf(a).getNextStartedActivity().<Post>getParcelableArrayListExtra("posts").get(0);
        assertEquals(titles(a).get(0), opened.getTitle());

        // Pausing first means the resume finds the flag that markBookmarkChanged sets and reloads,
        // taking the list from two rows to one.
        screen.pause();
        cache.setBookmark(opened, false);
        ListUtils.markBookmarkChanged(a);
        screen.resume();
        until(() -> titles(a).size() == 1);
        // With type 10 gone, the recent screen has nothing to list and must show its empty
        // message.
        cache.deleteByType(false, "0", 10);
        assertTrue(shows(open(3).get(), R.string.msg_recent_empty));
    }

    /** After a recreate each screen keeps the list that the system restores, under its title. */
    @Test
    public void screensKeepListAndTitleAcrossRecreate() throws Exception {
        List<Fragment> restored = new ArrayList<>();
        // Only onActivityCreated records anything; it captures the fragments the manager already
        // holds as the recreated activity is created, before the activity can add its own.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                restored.addAll(activity.getFragmentManager().getFragments());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        int[] names = {R.string.offline_news, R.string.bookmarked_news, R.string.recent_news};
        for (int screen = 1; screen <= 3; screen++) {
            ActivityController<BookmarkActivity> controller = open(screen);
            // Cleared after open, because the first creation also fires the callback; only the
            // recreate's fragments should remain.
            restored.clear();
            controller.recreate();
            BookmarkActivity shown = controller.get();
            until(() -> list(shown).getChildCount() > 0);
            // Equal lists mean the recreated screen kept the restored fragments instead of adding
            // or replacing any.
            assertEquals(restored, shown.getFragmentManager().getFragments());
            assertTrue(shows(shown, names[screen - 1]) && titles(shown).size() == (screen == 2 ? 2 : 3));
        }
    }

    /** In edit mode a left swipe removes a row with undo; the next swipe stays pending until cancel deletes it. */
    @Test
    public void swipeDeletesWithUndo() throws Exception {
        BookmarkActivity a = open(2).get();
        // Enters edit mode, in which a swipe deletes a row.
        Fingers.tap(a.findViewById(R.id.action_menu));
        String first = titles(a).get(0);
        swipeFirstRow(a);
        assertEquals(1, titles(a).size());
        // The temporary-delete text names the removed title through the msg_del_temp format.
        assertTrue(texts(a).contains(app.getString(R.string.msg_del_temp, first)));
        Fingers.tap(a.findViewById(R.id.ib_undo));
        // Undo must restore the same title at the top, not just bring the count back to two.
        until(() -> titles(a).size() == 2 && first.equals(titles(a).get(0)));

        swipeFirstRow(a);
        // After 300 ms both posts are still bookmarked: the second swipe's deletion stays pending
        // until cancel.
        Idle.forMillis(300);
        assertTrue(cache.isBookmarked(posts.get(0).getId()) && cache.isBookmarked(posts.get(1).getId()));
        Fingers.tap(a.findViewById(R.id.ib_cancel));
        // Cancel commits the pending removal, leaving one bookmark.
        until(() -> cache.getBookmarks("mDetailPost", Post.class).size() == 1);
    }

    /** Deleting all: recent keeps the bookmarked posts (as its dialog shows) and reloads; bookmarks go after the confirm. */
    @Test
    public void deleteAll() throws Exception {
        BookmarkActivity r = open(3).get();
        AlertDialog dialog = deleteAll(r);
        // The keep-bookmark box starts ticked on the recent screen.
        assertTrue(((CheckBox) dialog.findViewById(R.id.chk_box_keep_bookmark)).isChecked());
        Fingers.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Posts 0 and 1 survive because they are bookmarked; post 2 goes, leaving two rows and the
        // success text.
        until(() -> titles(r).size() == 2 && shows(r, R.string.msg_del_all_success));

        BookmarkActivity b = open(2).get();
        dialog = deleteAll(b);
        // The confirm message is msg_del_all formatted with the bookmark screen's own title.
        assertEquals(app.getString(R.string.msg_del_all, app.getString(R.string.bookmarked_news)), shadowOf(dialog).getMessage());
        Fingers.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        until(() -> shows(b, R.string.msg_bookmark_empty));
        assertFalse(cache.isBookmarked(posts.get(0).getId()));
    }

    /** Unticking the keep box and cancelling shows it unticked next time, so ticking it then keeps the bookmarks. */
    @Test
    public void deleteAllKeepsBookmarksAsItsBoxShowsAfterACancel() throws Exception {
        BookmarkActivity r = open(3).get();
        AlertDialog dialog = deleteAll(r);
        Fingers.tap(dialog.findViewById(R.id.chk_box_keep_bookmark));
        Fingers.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The second dialog opens from ib_del_all alone, without the action_menu tap that
        // deleteAll makes first.
        Fingers.tap(r.findViewById(R.id.ib_del_all));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox keep = dialog.findViewById(R.id.chk_box_keep_bookmark);
        // Taps only when unticked, since a tap on a ticked box would untick it; the box ends
        // ticked either way.
        if (!keep.isChecked()) {
            Fingers.tap(keep);
        }
        Fingers.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Again only bookmarked posts 0 and 1 remain.
        until(() -> titles(r).size() == 2 && shows(r, R.string.msg_del_all_success));
        assertTrue(cache.isBookmarked(posts.get(0).getId()));
    }

    private ActivityController<BookmarkActivity> open(int screen) throws Exception {
        // setup() runs the activity through create, start and resume; the wait that follows
        // returns once the list holds its first child.
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent(app, BookmarkActivity.class).putExtra("data", screen)).setup();
        until(() -> list(controller.get()).getChildCount() > 0);
        return controller;
    }

    private static AlertDialog deleteAll(Activity a) throws InterruptedException {
        Fingers.tap(a.findViewById(R.id.action_menu));
        Fingers.tap(a.findViewById(R.id.ib_del_all));
        // The dialog is the latest one Robolectric recorded, which is the one the tap just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void swipeFirstRow(Activity a) {
        // 20 px below the first row's top keeps the finger inside that row; the drag runs right to
        // left, from x 280 to x 20.
        int y = list(a).getChildAt(0).getTop() + 20;
        Fingers.drag(list(a), 280, y, 20, y);
    }

    private static ViewGroup list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    private boolean shows(Activity a, int text) {
        // A substring match over every shown text view in the window.
        return texts(a).contains(app.getString(text));
    }

    /** The titles of the shown post rows, top first. */
    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            // Rows without a tv_title view are skipped, so non-post rows add no entry.
            View title = list(a).getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
