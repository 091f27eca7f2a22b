/*
 * Tests the post cache: the row caps of the recent and offline tables, how deletes treat
 * bookmarks, and reading offline list files. The cache comes from the CacheManager singleton and
 * its rows outlive a test, so each test first clears every type it uses. The last test writes
 * serialized lists straight into the offline cache folder and reads them back through
 * OfflineCache.
 */
package core.news.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import core.news.cache2.OfflineCache;
import core.news.data.post.DetailPost;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Row caps and deletes of the recent (post) and offline (downloaded_post) tables, and the offline list files. */
@RunWith(RobolectricTestRunner.class)
public class PostCacheRulesTest {
    /**
     * A single shared cache, which is why each test starts by deleting the rows of the types it
     * touches.
     */
    private final PostCache cache = CacheManager.getInstance().getPostCache();

    private static DetailPostData data(String id) {
        DetailPost post = new DetailPost();
        post.setId(id);
        DetailPostData d = new DetailPostData();
        d.setDetailPost(post);
        return d;
    }

    private static Post post(String id) {
        Post p = new Post();
        p.setId(id);
        return p;
    }

    private int recent() {
        // Counts the recent rows of type "0". With the limit argument of 10, the counts of 102
        // below still pass.
        return cache.getPosts("mDetailPost", "0", Post.class, 10).size();
    }

    @Test
    public void tablesStopAtTheirCapAndKeepBookmarks() {
        cache.deleteByType(false, "0", 10);
        cache.deleteByType(false, "a", 1);
        cache.deleteByType(false, "b", 1);
        cache.saveDetail(data("p0"));
        assertTrue(cache.setBookmark(post("p0"), true));
        // p0 through p111 make 112 recent rows. Types a and b each get 111 offline rows.
        for (int i = 1; i <= 111; i++) {
            cache.saveDetail(data("p" + i));
            cache.saveDetailFor(data("p" + i), "a", 1);
            cache.saveDetailFor(data("p" + i), "b", 1);
        }
        // Saving p1 again under a must not add a row, so a stays at 111.
        cache.saveDetailFor(data("p1"), "a", 1);
        // The test expects 112 recent rows to be cut back to 102, with bookmarked p0 still among
        // them.
        assertEquals(102, recent());
        assertTrue(cache.isBookmarked("p0"));
        assertEquals(111, cache.countDownloaded("a"));
        cache.saveDetailFor(data("p112"), "a", 1);
        // The 112th offline row under a cuts it back to 102. Type b stays at 111, so the cap
        // applies to each type separately.
        assertEquals(102, cache.countDownloaded("a"));
        assertEquals(111, cache.countDownloaded("b"));
    }

    @Test
    public void deletesKeepWhatTheyShouldAndBookmarksNeedARow() {
        cache.deleteByType(false, "0", 10);
        cache.deleteByType(false, "a", 1);
        // With no row for x, setting the bookmark is expected to fail and leave nothing
        // bookmarked.
        assertFalse(cache.setBookmark(post("x"), true));
        assertFalse(cache.isBookmarked("x"));
        for (String id : new String[] {"x", "y", "z"}) {
            cache.saveDetail(data(id));
            cache.saveDetailFor(data(id), id.equals("z") ? "b" : "a", 1);
        }
        assertTrue(cache.setBookmark(post("x"), true));
        // Saving x's detail again must not clear its bookmark.
        cache.saveDetail(data("x"));
        assertTrue(cache.isBookmarked("x"));
        // With true, the recent table deletes y and z (2) and keeps bookmarked x.
        assertEquals(2, cache.deleteByType(true, "0", 10));
        assertEquals("x", cache.getBookmarks("mDetailPost", Post.class).get(0).getId());
        // Under type a, both x and y are deleted (2), and type b's z is left alone.
        assertEquals(2, cache.deleteByType(true, "a", 1));
        assertEquals(1, cache.countDownloaded("b"));
        // With false, the bookmarked x goes too, leaving no recent rows.
        assertEquals(1, cache.deleteByType(false, "0", 10));
        assertEquals(0, recent());
    }

    private static void store(File dir, String name, Object content) throws Exception {
        // Writes one serialized object per file, which is the format loadPosts reads.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(content);
        }
    }

    @Test
    public void offlineListFileReadsBackOnlyAsAPostList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalCacheDir(), "offline_cache");
        dir.mkdirs();
        ArrayList<Object> dates = new ArrayList<>();
        dates.add(new Date());
        store(dir, "posts", new ArrayList<>());
        store(dir, "dates", dates);
        assertEquals(0, OfflineCache.getInstance().loadPosts(app, "posts").size());
        // A list whose elements are not posts is expected to come back as null, not as a list. An
        // empty list reads back with size 0.
        assertNull(OfflineCache.getInstance().loadPosts(app, "dates"));
    }
}
