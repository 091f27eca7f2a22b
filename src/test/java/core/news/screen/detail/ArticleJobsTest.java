/*
 * Opens NewsDetailActivity as a news list does, with posts loaded from the test server, and
 * exercises it through Fingers gestures, direct clicks and lifecycle calls. Every test that reads
 * the screen first calls open, which sets the controller and activity fields that page, rows and
 * view depend on, so those helpers fail before it. Checks read the current page's adapter rows,
 * the window's shown texts, the post cache, the "cf" preferences and the intents Robolectric
 * records as started. Tests that measure text, lay out links or inspect drawn pixels run under
 * native graphics, where the relevant comment says why.
 */
package core.news.screen.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import bao.dientu.android.R;
import com.lannoria.app.baomoi.Idle;

import core.news.adapter.ContentAdapter;
import core.news.cache.CacheManager;
import core.news.cache.PostCache;
import core.news.cache2.FontCache;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.screen.Fingers;
import core.news.screen.detail.list.DetailPagerFragment;
import core.news.screen.detail.list.DetailPostFragment;
import core.news.settings.ReaderSettings;
import core.news.util.ListUtils;
import core.news.view.RangeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowResolveInfo;

/**
 * The article screen opened as a news list opens it, on the news server's posts: swiping between articles,
 * the article and its related rows, links in the body, bookmark, share, the reading settings and hands-free.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    /**
     * Set by open; tests that recreate must reread activity from it afterwards.
     */
    private ActivityController<NewsDetailActivity> controller;
    private NewsDetailActivity activity;

    /** Opens the screen with the list's intent; waits until the article has left its loading row. */
    private List<IFlexItem> open(List<Post> posts) throws Exception {
        Fingers.touchScreen();
        controller = Fingers.openArticles(posts);
        activity = controller.get();
        // page() is null until the pager shows a page, and rows().size() > 1 must hold before
        // get(1) is read; the wait ends once the second row's view type is no longer 1706.
        Idle.until(() -> page() != null && rows().size() > 1 && rows().get(1).getViewType() != 1706);
        return rows();
    }

    private DetailPostFragment page() {
        // Assumes the first entry of activity.f().c() is a DetailPagerFragment whose current
        // fragment is a DetailPostFragment; otherwise a ClassCastException is thrown.
        return (DetailPostFragment) ((DetailPagerFragment) activity.f().c().get(0)).getCurrentFragment();
    }

    private List<IFlexItem> rows() {
        return ((ContentAdapter) page().getRecyclerView().getAdapter()).getItems();
    }

    private View view(int id) {
        return page().getView().findViewById(id);
    }

    /** The first shown view with the text. */
    private TextView find(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains the given string, ignoring case; hidden matches are
        // dropped next, and the first remaining one is cast to TextView.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !view.isShown());
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private TextView find(int message) {
        return find(activity.getString(message));
    }

    /** A finger across the screen; the next article's page then loads. */
    private void swipe(float dx) throws Exception {
        // A horizontal drag at y 240 starting from x 160: negative dx moves to the next article,
        // positive dx to the previous. Fingers.drag already waits one second; the extra 600 ms
        // lets the new page load.
        Fingers.drag(activity.getWindow().getDecorView(), 160, 240, 160 + dx, 240);
        Idle.forMillis(600);
    }

    /** An installed app that views what the intent names. */
    private void handle(Intent intent) {
        // Without this, the package manager resolves no activity for the intent, and the screen
        // shows msg_no_activity_found instead of starting one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, ShadowResolveInfo.newResolveInfo("viewer", "viewer", "viewer"));
    }

    private void clickAndWait(int id) throws Exception {
        Fingers.tap(view(id));
        Idle.forMillis(500);
    }

    private int panel() {
        // The settings content's parent is the container whose visibility tells whether the panel
        // is open.
        return ((View) view(R.id.layout_setting_content).getParent()).getVisibility();
    }

    private void backClosesOpenedPanelFirst() throws Exception {
        clickAndWait(R.id.ib_setting);
        activity.onBackPressed();
        Idle.forMillis(500);
        // One back press must only hide the panel, leaving it INVISIBLE while the activity keeps
        // running.
        assertEquals(View.INVISIBLE, panel());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void swipesBetweenArticlesBackClosesPanelThenScreen() throws Exception {
        List<Post> posts = Fingers.tabPosts(0, 0, 3);
        open(posts);
        swipe(-200);
        // A left swipe of 200 px moves from post 0 to post 1.
        assertEquals(posts.get(1).getTitle(), page().getPost().getTitle());
        backClosesOpenedPanelFirst();
        // The first right swipe returns to post 0; the second has no earlier article, and the test
        // expects the activity to finish.
        swipe(200);
        swipe(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterRecreateBackStillClosesPanelFirst() throws Exception {
        List<Post> posts = Fingers.tabPosts(0, 0, 2);
        open(posts);
        controller.recreate();
        activity = controller.get();
        // Only more than one row is awaited here, not the 1706 check that open makes.
        Idle.until(() -> page() != null && rows().size() > 1);
        assertEquals(posts.get(0).getTitle(), page().getPost().getTitle());
        backClosesOpenedPanelFirst();
    }

    @Test
    public void rendersArticleAndStoresItAsRecent() throws Exception {
        List<Post> posts = Fingers.tabPosts(0, 0, 4);
        PostCache cache = CacheManager.getInstance().getPostCache();
        // Cleared so the recent list's first entry can only be the article this test opens.
        cache.deleteByType(false, "0", 10);
        List<IFlexItem> rows = open(posts.subList(0, 1));
        assertNotNull(find(posts.get(0).getTitle()));
        String all = rows.toString();
        // The rows' combined toString must mention a text block, both image files and a video.
        assertTrue(all, all.contains("[TEXT]") && all.contains("world-1-a.png") && all.contains("world-1-b.png") && all.contains("[VIDEO]"));
        for (int i = 1; i <= 3; i++) {
            // The last three rows are posts 1 to 3 in order: with 10 rows, i = 1..3 gives indexes
            // 7, 8 and 9.
            assertEquals(posts.get(i).getTitle(), ((Post) rows.get(rows.size() - 4 + i)).getTitle());
        }
        // Opening the article stored it as the newest type-10 entry under "0".
        assertEquals(posts.get(0).getId(), cache.getPosts("mDetailPost", "0", Post.class, 10).get(0).getId());
    }

    @Test
    public void relatedRowOpensThatPost() throws Exception {
        List<IFlexItem> rows = open(Fingers.tabPosts(2, 0, 1));
        Post related = (Post) rows.get(rows.size() - 1);
        // Scrolling to the last row makes the adapter lay it out, so its title becomes findable.
        page().getRecyclerView().setSelection(rows.size() - 1);
        Idle.until(() -> find(related.getTitle()) != null);
        // The title's grandparent, two levels up, receives the tap.
        Fingers.tap((View) find(related.getTitle()).getParent().getParent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        List<Post> sent = next.getParcelableArrayListExtra("posts");
        assertEquals(1, sent.size());
        assertEquals(related.getTitle(), sent.get(0).getTitle());
    }

    @Test
    public void bookmarkButtonTogglesBookmark() throws Exception {
        List<Post> posts = Fingers.tabPosts(1, 0, 1);
        open(posts);
        PostCache cache = CacheManager.getInstance().getPostCache();
        String id = posts.get(0).getId();
        for (int i = 0; i < 2; i++) {
            boolean before = cache.isBookmarked(id);
            Fingers.tap(view(R.id.ib_bookmark));
            assertEquals(!before, cache.isBookmarked(id));
            // A drawable's resource id shows the icon state: a post that was not bookmarked shows
            // ic_bookmark_white after the tap, one that was shows ic_unbookmark_white.
            int icon = shadowOf(((ImageButton) view(R.id.ib_bookmark)).getDrawable()).getCreatedFromResId();
            assertEquals(before ? R.drawable.ic_unbookmark_white : R.drawable.ic_bookmark_white, icon);
        }
        assertTrue(ListUtils.isBookmarkChanged(activity));
    }

    private ListView share(int row) throws Exception {
        Fingers.tap(view(R.id.ib_share));
        // The share button's popup is taken as the application's latest popup window, with a
        // ListView as its content; performItemClick passes no view and uses the row as both
        // position and id.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, row, row);
        return list;
    }

    @Test
    public void shareListsTargetsAndSendsLink() throws Exception {
        List<Post> posts = Fingers.tabPosts(0, 0, 2);
        // Post 1 has no source link, so sharing it later must show msg_no_share_link.
        posts.get(1).setSource(null);
        open(posts);
        String link = posts.get(0).getSource();
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        handle(browse);
        ListView targets = share(0);
        assertEquals(2, targets.getCount());
        assertEquals(activity.getString(R.string.open_in_browser), targets.getItemAtPosition(0).toString());
        // filterEquals compares action, data, type, component, package and categories, not extras.
        assertTrue(browse.filterEquals(shadowOf(activity).getNextStartedActivity()));
        share(1);
        // Row 1 starts an intent that carries the send intent under EXTRA_INTENT, whose text
        // begins with the link and a newline.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(link + "\n"));
        swipe(-200);
        Fingers.tap(view(R.id.ib_share));
        assertNotNull(find(R.string.msg_no_share_link));
    }

    private void assertTextSize(float scale) throws Exception {
        Idle.forMillis(100);
        float size = ((TextView) view(R.id.tv_content)).getTextSize();
        // The expected size is 17 sp times the reading scale, within 0.5 px: with scaledDensity 1
        // and scale 1.5 it is 25.5 px.
        assertEquals(17 * activity.getResources().getDisplayMetrics().scaledDensity * scale, size, 0.5f);
    }

    @Test
    public void settingsPanelChangesFontAndTextSize() throws Exception {
        open(Fingers.tabPosts(0, 0, 1));
        clickAndWait(R.id.ib_setting);
        SeekBar seek = (SeekBar) view(R.id.seek_text_size);
        // Dragging from the middle to 40 px past the bar's right end moves the thumb to its
        // maximum, which sets scale 1.5.
        Fingers.drag(seek, seek.getWidth() / 2f, seek.getHeight() / 2f, seek.getWidth() + 40, seek.getHeight() / 2f);
        assertTextSize(1.5f);
        Fingers.tap(view(R.id.ib_reduce_font));
        // One reduce step takes 1.5 to 1.25, so a step is 0.25.
        assertTextSize(1.25f);
        Fingers.tap(view(R.id.ib_increase_font));
        // Progress 100 corresponds to scale 1.5.
        assertEquals(100, seek.getProgress());
        // Picking font 2 also closes the panel and sets typeface 6, checked in the lines that
        // follow.
        clickAndWait(R.id.ib_font_size_2);
        assertEquals(View.INVISIBLE, panel());
        assertEquals(FontCache.getInstance().getTypeface(6), ((TextView) view(R.id.tv_content)).getTypeface());
        assertEquals(1.5f, activity.getSharedPreferences("cf", 0).getFloat("font_size", 0), 0f);
        assertEquals(6, activity.getSharedPreferences("cf", 0).getInt("font_type", 0));
        ReaderSettings.getInstance().setFontSize(0.9f); // as changed on another article screen
        // The page applies the new size on resume.
        controller.pause().resume();
        assertTextSize(0.9f);
    }

    /** An article page built without the reading settings panel. */
    public static class PageWithoutPanel extends DetailPostFragment {
        /**
         * Returning false makes the page build without the reading-settings panel.
         */
        @Override
        protected boolean hasSettingPanel() {
            return false;
        }
    }

    @Test
    public void pageWithoutPanelResumesAfterTextSizeChangedElsewhere() throws Exception {
        open(Fingers.tabPosts(0, 0, 1));
        PageWithoutPanel bare = new PageWithoutPanel();
        // The bare page receives page().l() through g() before it is placed in the pager
        // container; only its ib_setting visibility is checked after the resume.
        bare.g(page().l());
        ((DetailPagerFragment) activity.f().c().get(0)).t().a().b(R.id.pager, bare, null).c();
        Idle.forMillis(500);
        ReaderSettings.getInstance().setFontSize(0.9f); // as changed on another article screen
        controller.pause().resume();
        Idle.forMillis(100);
        assertEquals(View.GONE, bare.getView().findViewById(R.id.ib_setting).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real fonts, to tell the faces apart
    public void settingsPanelIsACompactStripAndItsFiveFontsAreFiveFaces() throws Exception {
        open(Fingers.tabPosts(0, 0, 1));
        clickAndWait(R.id.ib_setting);
        View range = view(R.id.range_view);
        View seek = view(R.id.seek_text_size);
        // Open, the panel's content must take less than half the window's height.
        assertTrue(view(R.id.layout_setting_content).getHeight() < activity.getWindow().getDecorView().getHeight() / 2);
        // The vertical centres of the range and the seek bar must match within 1 px.
        assertEquals(range.getTop() + range.getHeight() / 2, seek.getTop() + seek.getHeight() / 2, 1); // the dots lie behind the bar
        Set<Float> widths = new HashSet<>();
        int[] fonts = {R.id.ib_font_size_1, R.id.ib_font_size_2, R.id.ib_font_size_3, R.id.ib_font_size_4, R.id.ib_font_size_5};
        for (int font : fonts) {
            // A font click can close the panel, as font 2 does above, so it is reopened before the
            // next button.
            if (panel() != View.VISIBLE) {
                clickAndWait(R.id.ib_setting);
            }
            clickAndWait(font);
            widths.add(((TextView) view(R.id.tv_content)).getPaint().measureText("Hamburgefonstiv"));
        }
        // Five different widths for the same string mean each of the five buttons set a distinct
        // typeface.
        assertEquals(5, widths.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real drawing, to see the dot
    public void rangeOfOneStepDrawsItsDot() {
        RangeView range = new RangeView(RuntimeEnvironment.getApplication());
        range.setCircleRadius(10);
        range.setNumberOfStep(1);
        range.layout(0, 0, 200, 40);
        Bitmap drawn = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        range.draw(new Canvas(drawn));
        // With radius 10 the dot's centre is near x 10, so pixel (10, 15) falls inside it; any
        // alpha above 0 means something was drawn there.
        assertTrue(Color.alpha(drawn.getPixel(10, 15)) > 0); // in the dot at the left edge, above the line
    }

    @Test
    public void handsFreeStaysOffAndLeavingSaysSo() throws Exception {
        open(Fingers.tabPosts(0, 0, 1));
        // The first tap opens the panel and the second closes it; hands-free is never started.
        clickAndWait(R.id.ib_setting);
        clickAndWait(R.id.ib_setting);
        assertEquals(View.GONE, view(R.id.layout_hand_free_setting).getVisibility());
        controller.pause();
        // Pausing while hands-free is off still shows the disabled message.
        assertNotNull(find(R.string.msg_auto_scroll_disabled));
    }

    @Test
    public void handsFreeStartedScrollsOnToTheNextArticleAndEnds() throws Exception {
        open(Fingers.tabPosts(0, 0, 2));
        DetailPagerFragment pager = (DetailPagerFragment) activity.f().c().get(0);
        pager.startAutoScroll();
        assertNotNull(find(R.string.msg_auto_scroll_enabled));
        // The pager starts at item 1 here; the loop advances up to 40 × 5 s, 200 s in all, waiting
        // for item 2.
        for (int i = 0; i < 40 && pager.getPager().getCurrentItem() == 1; i++) {
            Idle.advance(5000);
        }
        assertEquals(2, pager.getPager().getCurrentItem());
        // Up to another 200 s for the message that the last article ended hands-free.
        for (int i = 0; i < 40 && find(R.string.msg_auto_scroll_finished) == null; i++) {
            Idle.advance(5000);
        }
        assertNotNull(find(R.string.msg_auto_scroll_finished));
    }

    private static void tapLink(TextView text, int index) {
        Spanned spanned = (Spanned) text.getText();
        // Two characters past the span's start lands inside the link text rather than on its first
        // edge.
        int offset = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), URLSpan.class)[index]) + 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates are relative to the text area, so the padding is added to hit the
        // right spot in the view.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        // A drag with equal ends is a tap at one point, followed by Fingers.drag's one-second
        // wait.
        Fingers.drag(text, x, y, x, y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, to find where a link is
    public void linksInBodyOpenViewerOrSayWhy() throws Exception {
        open(Fingers.tabPosts(2, 2, 3));
        // Scrolling to row 5 gets the body block with the links laid out.
        page().getRecyclerView().setSelection(5);
        Idle.until(() -> find("the recipe card") != null);
        TextView text = find("the recipe card");
        tapLink(text, 0);
        // Before any handler is registered, link 0 finds no viewer.
        assertNotNull(find(R.string.msg_no_activity_found));
        tapLink(text, 2);
        // Link 2 is rejected as invalid before any viewer is looked up.
        assertNotNull(find(R.string.msg_link_invalid));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/guides/bread"));
        Intent video = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://example.org/videos/kneading.mp4"), "video/*");
        handle(web);
        handle(video);
        tapLink(text, 0);
        // Link 0 opens as a plain view intent for its address.
        assertTrue(web.filterEquals(shadowOf(activity).getNextStartedActivity()));
        tapLink(text, 1);
        assertTrue(video.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void reopenedArticleWithoutMediaShowsPlaceholder() throws Exception {
        List<Post> post = Fingers.tabPosts(2, 7, 8); // no body, images or video on the server ("media": false)
        open(post); // online, no media counts as not loaded; the load stores the detail
        List<IFlexItem> rows = open(post); // built from the stored detail
        assertEquals(1720, rows.get(1).getViewType());
        for (IFlexItem row : rows) {
            assertTrue(row.getViewType() != 1020 && row.getViewType() != 1025);
        }
    }

    @Test
    public void failedLoadShowsErrorAfterPreview() throws Exception {
        List<Post> post = Fingers.tabPosts(2, 8, 9);
        post.get(0).setId("life-0"); // the server answers 404
        List<IFlexItem> rows = open(post);
        // A failed load leaves only two rows, and the post's title stays shown beside the error
        // text.
        assertEquals(2, rows.size());
        assertNotNull(find(post.get(0).getTitle()));
        assertNotNull(find(R.string.text_load_post_detail_error));
    }
}
