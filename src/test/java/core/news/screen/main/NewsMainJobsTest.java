/*
 * Robolectric tests of the main news screen, served by the local test server. Each test first
 * builds the splash screen and then the main screen from the intent the splash hands on. The
 * helpers find the list of the page in view, wait for row counts, open the menu sheet and capture
 * the intents its entries start. Page loads are held by swapping the AsyncTask executor for a
 * list, so a test can run a queued load when it chooses. Teardown destroys the screen unless a
 * test already did. It also resets the reader settings singleton, since some tests change its view
 * type and theme and the singleton outlives the activity.
 */
package core.news.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.support.design.widget.TabLayout;
import android.support.v4.j.x;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import bao.dientu.android.R;
import com.lannoria.app.baomoi.Idle;
import com.lannoria.app.baomoi.TestServer;
import com.lannoria.app.baomoi.screen.SplashActivity;

import core.news.ConfigManager;
import core.news.NewsApplication;
import core.news.adapter.ContentAdapter;
import core.news.ads.model.AdItem;
import core.news.data.config.DataProviderConfig;
import core.news.data.post.Post;
import core.news.paging.AppCache;
import core.news.screen.Fingers;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;
import core.news.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen reached from the splash, on the news server's data: tabs, lists, refresh, load more, rows, menu, exit. */
@RunWith(RobolectricTestRunner.class)
public class NewsMainJobsTest {
    /**
     * The main screen's controller; some tests recreate or finish the activity through it.
     */
    private ActivityController<NewsMainActivity> ctl;

    @Before
    public void open() throws Exception {
        TestServer.ensureStarted();
        Fingers.touchScreen();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is built from the intent returned by Fingers.nextScreen for the splash,
        // not from a bare intent.
        ctl = Robolectric.buildActivity(NewsMainActivity.class, Fingers.nextScreen(splash)).setup();
    }

    @After
    public void close() {
        // The back-to-exit test destroys the screen itself, so teardown skips it then.
        if (!ctl.get().isDestroyed()) {
            ctl.pause().stop().destroy();
        }
        // Both settings are reset to 0 after each test so a changed view type or night theme does
        // not carry into the next test.
        ReaderSettings.getInstance().setViewType(0);
        ReaderSettings.getInstance().setTheme(0);
    }

    private RecyclerView list() throws Exception {
        ViewGroup pager = ctl.get().findViewById(R.id.pager);
        // A one-slot array lets the polling lambda hand back the list it found.
        RecyclerView[] rv = new RecyclerView[1];
        Idle.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The page in view is the pager child whose left edge equals the pager's scroll
                // offset.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    rv[0] = pager.getChildAt(i).findViewById(R.id.recycler_view);
                }
            }
            // Returns only once the list's adapter has rows, so callers get a loaded page.
            return rv[0] != null && rows(rv[0]).getItemCount() > 0;
        });
        return rv[0];
    }

    private static ContentAdapter rows(RecyclerView rv) {
        return (ContentAdapter) rv.getAdapter();
    }

    private static void scrollTo(RecyclerView rv, int position, int count) throws Exception {
        // Moving the selection near the end can start a load of the next page, so the method waits
        // until the adapter holds exactly the given count.
        rv.setSelection(position);
        Idle.until(() -> rows(rv).getItemCount() == count);
    }

    private View tab(int i) {
        // Returns the parent of the tab's view, whose children carry the title and icon texts and
        // which takes the tap.
        return (View) ((TabLayout) ctl.get().findViewById(R.id.tab_layout)).a(i).a().getParent();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsPerNavItemSwitchListsByTapsAndReselectScrollsToTop() throws Exception {
        String[] names = {"World", "Tech", "Life", "Events"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(tab(i), R.id.tv_tab_title));
            // Each tab's icon text is the first letter of its title.
            assertEquals(names[i].substring(0, 1), text(tab(i), R.id.tv_tab_icon));
        }
        x pager = ctl.get().findViewById(R.id.pager);
        RecyclerView world = list();
        // Scrolling down in the World list, switching to another tab and back, must keep the first
        // visible row. Tapping the selected tab again scrolls to the top.
        scrollTo(world, 4, 11);
        int top = world.getFirstVisiblePosition();
        tapTab(pager, 1);
        tapTab(pager, 0);
        assertEquals(top, list().getFirstVisiblePosition());
        Fingers.tap(tab(0));
        Idle.until(() -> world.getFirstVisiblePosition() == 0);
        // Switches through the tabs in mixed order; each switch waits for its page's list to load.
        for (int i : new int[] {2, 1, 3, 0, 2}) {
            tapTab(pager, i);
        }
        // The fourth tab's first row shows the empty-data message.
        assertEquals(ctl.get().getString(R.string.msg_empty_data), text(tapTab(pager, 3).getChildAt(0), R.id.tv_desc));
        // Taps a row of the third tab, then restarts the screen and switches tab, all without a
        // check.
        Fingers.tap(tapTab(pager, 2).getChildAt(0));
        ctl.pause().stop().restart().start().resume();
        tapTab(pager, 1);
    }

    /** Taps a tab and waits for its page to show its list. */
    private RecyclerView tapTab(x pager, int i) throws Exception {
        Fingers.tap(tab(i));
        // Waits for the pager to reach the tab before reading the list, since list() looks at the
        // page in view.
        Idle.until(() -> pager.getCurrentItem() == i);
        return list();
    }

    @Test
    public void listShowsTitleTimeDescAndThumbnail() throws Exception {
        View row = list().getChildAt(0);
        assertEquals("Port Aldren opens a second ferry pier", text(row, R.id.tv_title));
        // The expected date comes from the same formatter and timestamp, so the check does not
        // depend on the current time.
        assertEquals(DataUtils.timeAgo(ctl.get(), 1765800000L), text(row, R.id.tv_date));
        assertTrue(text(row, R.id.tv_desc).startsWith("The harbour town"));
        Idle.until(() -> ((ImageView) row.findViewById(R.id.iv_icon)).getDrawable() != null);
    }

    @Test
    public void otherAppRowGoesIntoTheListAfterEightPosts() throws Exception {
        ContentAdapter rows = rows(list());
        // Position 8 holds the only ad item, with view type 1656.
        assertTrue(rows.getItem(8) instanceof AdItem && rows.getItemViewType(8) == 1656);
        assertEquals(1, rows.getItemsOfType(AdItem.class).size());
    }

    @Test
    public void pullToRefreshAndReconnectReloadTheFirstPage() throws Exception {
        RecyclerView rv = list();
        // Loads the second page (22 rows), then returns to the top and waits until the list cannot
        // scroll further up.
        scrollTo(rv, 10, 22);
        rv.setSelection(0);
        Idle.until(() -> !rv.canScrollVertically(-1));
        int[] at = new int[2];
        rv.getLocationInWindow(at);
        // Starts 10 px inside the list's top edge and pulls 290 px down; the refresh must bring
        // the list back to the first page's 11 rows.
        Fingers.drag(rv.getRootView(), at[0] + 9, at[1] + 10, at[0] + 9, at[1] + 300); // pulled down from the top
        Idle.until(() -> rows(rv).getItemCount() == 11);

        scrollTo(rv, 10, 22);
        rv.setSelection(0);
        Idle.until(() -> rv.getFirstVisiblePosition() == 0);
        // A disconnect followed by a reconnect broadcast must also reload the first page.
        for (boolean on : new boolean[] {false, true}) {
            shadowOf(ctl.get().getApplicationContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, 1, 0, true, on));
            ctl.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Idle.forMillis(100);
        }
        Idle.until(() -> rows(rv).getItemCount() == 11);
    }

    @Test
    public void aPageStillLoadingWhenTheAppGoesAwayIsShownOnReturn() throws Exception {
        RecyclerView rv = list();
        ContentAdapter rows = rows(rv);
        List<Runnable> tasks = new ArrayList<>();
        // Load tasks go into the list instead of running, so the load stays pending while the
        // screen goes away and returns.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        rv.setSelection(rows.getItemCount() - 1);
        // Waits until a load is queued and exactly one row of type 1700 is in the list.
        Idle.until(() -> !tasks.isEmpty() && rows.countItemsByType(1700) == 1);
        ctl.pause().stop().restart().start().resume();
        // Running the held load after the restart must still add its rows (22 in all) to the same
        // adapter and drop the type 1700 row.
        tasks.remove(0).run();
        Idle.until(() -> rows.getItemCount() == 22 && rows.countItemsByType(1700) == 0);
    }

    @Test
    public void loadMoreShowsLoadingRowAppendsNextPagesAndStopsOnEmptyPage() throws Exception {
        RecyclerView rv = list();
        ContentAdapter rows = rows(rv);
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Each round scrolls to the end only when no load is pending. It then waits for a queued
        // task and a last row of type 1700, and runs the task. The sizes are the counts without
        // type 1700 rows after each load: the third load adds nothing.
        for (int size : new int[] {22, 24, 24}) {
            if (tasks.isEmpty()) {
                rv.setSelection(rows.getItemCount() - 1);
            }
            Idle.until(() -> !tasks.isEmpty() && rows.getItem(rows.getItemCount() - 1).getViewType() == 1700);
            tasks.remove(0).run();
            // The loading row goes with its load, and comes back only with a next load.
            Idle.until(() -> rows.getItemCount() - rows.countItemsByType(1700) == size
                    && (rows.countItemsByType(1700) == 0) == tasks.isEmpty());
        }
        rv.setSelection(0);
        Idle.forMillis(100);
        // Returning to the top and scrolling down again must queue no further load after the empty
        // page.
        rv.setSelection(23);
        Idle.forMillis(200);
        assertTrue(tasks.isEmpty());
        // The 22 distinct post ids show that no page was appended twice.
        assertEquals(22, rows.getItemsOfType(Post.class).stream().map(Post::getId).distinct().count());
    }

    @Test
    public void tappingARowOpensTheDetailFromThatPost() throws Exception {
        RecyclerView rv = list();
        Fingers.tap(rv.getChildAt(2));
        Intent intent = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals("core.news.screen.detail.NewsDetailActivity", intent.getComponent().getClassName());
        ArrayList<Post> posts = intent.getParcelableArrayListExtra("posts");
        // The started detail gets 8 posts, beginning with the tapped one.
        assertEquals(8, posts.size());
        assertEquals(rows(rv).getItem(2), posts.get(0));

        ctl.pause().resume();
        ((NewsApplication) ctl.get().getApplication()).updateViewType(2);
        ViewGroup[] group = new ViewGroup[1];
        Idle.until(() -> rv.getChildCount() > 0
                && (group[0] = rv.getChildAt(0).findViewById(R.id.layout_content)).getChildCount() == 5);
        // Tapping the fourth child opens the detail with 2 posts, beginning with the one that
        // child shows.
        Fingers.tap(group[0].getChildAt(3));
        posts = shadowOf(ctl.get()).getNextStartedActivity().getParcelableArrayListExtra("posts");
        assertEquals(2, posts.size());
        assertEquals("Night trains return between Calden and Osterhelm", posts.get(0).getTitle());
    }

    private Dialog sheet() throws Exception {
        Fingers.tap(ctl.get().findViewById(R.id.ib_menu));
        // Waits until the newest dialog is showing, since the sheet may not appear at once.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Intent pick(int id) throws Exception {
        Dialog sheet = sheet();
        Fingers.tap(sheet.findViewById(id));
        // Each menu entry must close the sheet. The screen is paused and resumed after capturing
        // the started intent.
        assertFalse(sheet.isShowing());
        Intent started = shadowOf(ctl.get()).getNextStartedActivity();
        ctl.pause().resume();
        return started;
    }

    @Test
    public void menuActionsStartTheirScreens() throws Exception {
        // Registers one placeholder activity for market details and search views and for text or
        // email sends, so the menu's intents resolve.
        ComponentName store = new ComponentName("a.b", "a.b.C");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("market");
        view.addDataAuthority("details", null);
        view.addDataAuthority("search", null);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addDataType("message/rfc822");
        shadowOf(ctl.get().getPackageManager()).addActivityIfNotPresent(store);
        for (IntentFilter filter : new IntentFilter[] {view, send}) {
            // CATEGORY_DEFAULT is added because implicit intents started with startActivity only
            // match filters that declare it.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(ctl.get().getPackageManager()).addIntentFilterForActivity(store, filter);
        }
        String listing = "details?id=" + ctl.get().getPackageName();
        // Rate opens the app's own store listing.
        assertEquals("market://" + listing, pick(R.id.tv_rate).getDataString());
        // Share wraps its send intent in a chooser, and the text ends with the listing.
        Intent share = pick(R.id.tv_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(listing));
        String to = pick(R.id.tv_feedback).getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
        assertEquals(ctl.get().getString(R.string.text_feedback_to), to);
        assertTrue(pick(R.id.tv_other_apps).getDataString().startsWith("market://search?q=pub:"));
        // The three saved-news entries each open the bookmark screen, with data 1, 2 and 3 in that
        // order.
        int[] saved = {R.id.tv_downloaded_news, R.id.tv_bookmarked_news, R.id.tv_recent_news};
        for (int i = 0; i < 3; i++) {
            Intent intent = pick(saved[i]);
            assertEquals("core.news.screen.bookmark.BookmarkActivity", intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("data", 0));
        }
    }

    @Test
    public void menuViewModesRebuildTheListAndHighlightTheCurrentOne() throws Exception {
        RecyclerView rv = list();
        int[] ids = {R.id.ib_view_list, R.id.ib_view_page_single, R.id.ib_view_page_multi, R.id.ib_view_list};
        // The expected first-row view type for each mode in ids; the last step returns to the list
        // mode.
        int[] types = {0, 1501, 1510, 0};
        for (int i = 1; i < 4; i++) {
            Dialog sheet = sheet();
            // Before each switch, the current mode's button must have the highlight colour as its
            // background.
            ColorDrawable current = (ColorDrawable) sheet.findViewById(ids[i - 1]).getBackground();
            assertEquals(ctl.get().getColor(R.color.menu_highlight), current.getColor());
            Fingers.tap(sheet.findViewById(ids[i]));
            int type = types[i];
            // Waits until the list is rebuilt with the new first-row type and the sheet has
            // closed.
            Idle.until(() -> rows(rv).getItemViewType(0) == type && !sheet.isShowing());
        }
    }

    @Test
    public void menuNightModeRecreatesTheScreenInTheDarkTheme() throws Exception {
        NewsMainActivity light = ctl.get();
        Dialog sheet = sheet();
        assertFalse(((CheckBox) sheet.findViewById(R.id.chk_box_night_mode)).isChecked());
        Fingers.tap(sheet.findViewById(R.id.lo_night_mode));
        // Night mode recreates the activity: the controller then returns a new instance, and the
        // old one is destroyed.
        Idle.until(() -> ctl.get() != light && light.isDestroyed());
        TypedValue dark = new TypedValue();
        ctl.get().getTheme().resolveAttribute(R.attr.colorTabTextSelected, dark, true);
        // The tab colour attribute must resolve to the dark theme's value, and the reopened menu
        // shows night mode checked.
        assertEquals(0xFF90CAF9, dark.data);
        assertTrue(((CheckBox) sheet().findViewById(R.id.chk_box_night_mode)).isChecked());
    }

    @Test
    public void backTwiceExitsAndDestroyReleasesPaging() throws Exception {
        // Waits for the first page, so the World provider's page is cached under its group id and
        // the MD5 of its URL.
        list();
        DataProviderConfig world = ConfigManager.getInstance().getAppConfig().navItems.get(0).getProviders().get(0);
        String hash = CommonUtils.md5(world.getUrl());
        assertNotNull(AppCache.getInstance().getPage(world.getGroupId(), hash));
        // The first back press only shows the back-again toast, and the second finishes the
        // screen.
        ctl.get().onBackPressed();
        assertEquals(ctl.get().getString(R.string.back_again_to_exit), ShadowToast.getTextOfLatestToast());
        ctl.get().onBackPressed();
        assertTrue(ctl.get().isFinishing());
        ctl.pause().stop().destroy();
        // Destroying the screen removes the cached page.
        assertNull(AppCache.getInstance().getPage(world.getGroupId(), hash));
    }
}
