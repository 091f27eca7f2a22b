/*
 * A single Robolectric test covers the image gallery as reached from an article. It builds the
 * detail screen with one post, taps the article's content image and captures the intent that tap
 * starts instead of following it. It builds the gallery from that intent and uses pinches, drags
 * and taps to check the zoom, caption toggle, paging, share and close steps. The helpers page()
 * and status() read the pager child aligned with the pager's scroll position, which is the page in
 * view.
 */
package core.news.screen.gallery;

import static core.news.screen.Fingers.drag;
import static core.news.screen.Fingers.pinch;
import static com.lannoria.app.baomoi.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bao.dientu.android.R;
import com.lannoria.app.baomoi.Idle;

import core.news.adapter.item.ImageItem;
import core.news.data.post.Post;
import core.news.screen.Fingers;
import core.news.screen.detail.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryJobTest {
    /** An image tapped in an article opens the gallery on it: zoom (also while the caption shows), caption, swipe, share, close. */
    @Test
    public void galleryFromArticleImage() throws Exception {
        Fingers.touchScreen();
        ArrayList<Post> posts = new ArrayList<>();
        // Only the first post of tab 0 goes into the screen's "posts" extra.
        posts.add((Post) Fingers.tabPosts(0).get(0));
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(
                getApplication(), NewsDetailActivity.class).putParcelableArrayListExtra("posts", posts)).setup().get();
        // The content image may not exist right after setup, so the test waits for it before
        // tapping.
        until(() -> article.findViewById(R.id.iv_content) != null);
        Fingers.tap(article.findViewById(R.id.iv_content));
        // Robolectric records the started intent rather than launching it, so the test rebuilds
        // the gallery from it by hand.
        Intent intent = shadowOf(article).getNextStartedActivity();
        List<ImageItem> items = new ArrayList<>(intent.<ImageItem>getParcelableArrayListExtra("image_items"));
        // The first image item is the post's big thumbnail, so the tapped content image follows
        // it.
        assertEquals(posts.get(0).getThumbBig(), items.get(0).getLink());

        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        View root = gallery.getWindow().getDecorView();
        Idle.forMillis(300);
        String count = "/" + items.size();
        // The gallery opens on page 2 of N, the tapped image after the thumbnail at index 0.
        assertEquals("2" + count, status(gallery));
        assertFalse(gallery.isFinishing());
        // A pinch then a rightward drag must leave the page at 2, as the zoomed image takes the
        // drag.
        pinch(root, 160, 200, 30, 120);
        drag(root, 40, 200, 300, 200);
        assertEquals("2" + count, status(gallery));
        // Two more pinches, then a drag that starts and ends at the same point, hide the caption
        // while staying on page 2. After that, a rightward drag moves to page 1.
        pinch(root, 160, 200, 150, 20);
        pinch(root, 160, 200, 150, 20);
        drag(root, 160, 200, 160, 200);
        assertEquals("2" + count + " hidden", status(gallery));
        drag(root, 40, 200, 300, 200);
        assertEquals("1" + count, status(gallery));

        Fingers.tap(page(gallery).findViewById(R.id.ib_share));
        // Share starts a chooser whose wrapped intent carries the shown image's link as text.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(items.get(0).getLink(), share.getStringExtra(Intent.EXTRA_TEXT));
        // An upward drag from near the bottom closes the gallery. A fresh gallery from the same
        // intent then checks that the back button also closes it.
        drag(root, 160, 420, 160, 40);
        assertTrue(gallery.isFinishing());
        gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        Idle.forMillis(300);
        Fingers.tap(page(gallery).findViewById(R.id.ib_back));
        assertTrue(gallery.isFinishing());
    }

    private static View page(ImageGalleryActivity gallery) {
        ViewGroup pager = gallery.getGalleryFragment().getViewPager();
        // The loop has no upper bound; it relies on one child's left edge equalling the pager's
        // scroll offset.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /** The shown page's "index/count", and whether its caption overlay is hidden. */
    private static String status(ImageGalleryActivity gallery) {
        View page = page(gallery);
        // Gives e.g. "2/5" or "2/5 hidden"; both INVISIBLE and GONE count as hidden.
        return ((TextView) page.findViewById(R.id.tv_status)).getText()
                + (page.findViewById(R.id.layout_desc).getVisibility() == View.VISIBLE ? "" : " hidden");
    }
}
