/*
 * Tests the feed rules behind the news lists and the article screen: timestamp parsing, filter
 * chains, URL placeholders, resolved detail fields, video extraction, next-page cursors, grouped
 * lists, relative times and weighted picks of other apps. The api helper writes one tab's app
 * config and path config into the ConfigManager singleton, as the splash would, then builds a
 * NewsApiImpl that reads them. The @After method clears them again, so no config leaks into a
 * later test of the same JVM. The tests that use the network start the local server first.
 */
package core.news.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jayway.jsonpath.JsonPath;
import com.lannoria.app.baomoi.TestServer;
import com.lannoria.app.baomoi.api.NewsApiImpl;
import core.news.ConfigManager;
import core.news.adapter.item.VideoItem;
import core.news.ads.OtherAppManager;
import core.news.data.ContentData;
import core.news.data.config.AppConfig;
import core.news.data.config.PathConfig;
import core.news.data.post.DetailPost;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import core.news.util.DataUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Date, filter, cursor and other-app rules the news lists and the article screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    private final Application c = RuntimeEnvironment.getApplication();

    private long ts(String format, String value, String regex, String zone) {
        // Parses the value by format, optional regex and zone, and returns epoch seconds, or 0
        // when it cannot parse.
        return FeedParser.parseTimestamp(c, format, value, regex, zone);
    }

    @Test
    public void timestampsAreEpochSeconds() throws Exception {
        assertEquals(1479079500L, ts("L10", "1479079500", null, null));
        // A GMT+7 zone subtracts 7 × 3600 = 25200 s from the given value.
        assertEquals(1479079500L - 7 * 3600, ts("L10", "1479079500", null, "GMT+7"));
        // L13 is in milliseconds: 1479079500123 / 1000 gives 1479079500. An empty zone is expected
        // to behave like null.
        assertEquals(1479079500L, ts("L13", "1479079500123", null, ""));
        // D10 drops the fraction, so .9 rounds down rather than to nearest.
        assertEquals(1479079500L, ts("D10", "1479079500.9", null, null));
        assertEquals(1479079500L, ts("D13", "1479079500123.0", null, null));
        // A value that is not a number, or a null format, gives 0 instead of an exception.
        assertEquals(0L, ts("L10", "soon", null, null));
        assertEquals(0L, ts(null, "1479079500", null, null));
        // The regex first cuts the date out of the text around it, then the format parses it in
        // GMT+7.
        assertEquals(1479079500L - 7 * 3600, ts("yyyy-MM-dd HH:mm:ss", "at 2016-11-13 23:25:00 by Ann", "\\d{4}-[\\d-: ]+\\d", "GMT+7"));
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        for (int days : new int[] {-3, 10}) {
            Calendar d = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            d.setTimeInMillis(now + days * 86400000L);
            String dm = day.format(d.getTime()).substring(0, 6);
            // The date with no year gets its year filled in. A day 3 days back is expected in its
            // own year, and a day 10 days ahead is expected a year earlier, so the result does not
            // land in the future.
            int year = d.get(Calendar.YEAR) - (days > 0 ? 1 : 0);
            assertEquals(dm, day.parse(dm + year).getTime() / 1000, ts("dd/MM/{year}", dm, null, null));
        }
    }

    @Test
    public void filtersRunInChain() {
        String page = "<html><head><style>p{}</style></head><body><script>go()</script><p>Hi &amp; bye</p></body></html>";
        String body = FeedParser.applyFilters(page, "jExtractBody");
        assertTrue(body, body.startsWith("<body>") && !body.contains("<style>"));
        // Filters run left to right. The unknown "nope" is expected to be skipped, and stripHtml
        // turns &amp; into &.
        assertEquals("Hi & bye", FeedParser.applyFilters(page, "jRemoveTags_script_style,nope,stripHtml").trim());
        // The tag is renamed and its attributes are kept.
        assertEquals("<strong class=\"x\">a1</strong>", FeedParser.applyFilters("<b class=\"x\">a1</b>", "jReplaceTag_b_strong"));
        // Each match is replaced, and $1 refers to the regex group.
        assertEquals("A-1 A-2", FeedParser.applyFilters("a1 a2", "jReplace_a(\\d)_A-$1"));
        // A space after the comma between filter names is accepted.
        assertEquals("A-1", FeedParser.applyFilters("a1", "stripHtml, jReplace_a(\\d)_A-$1").trim());
        // Null input gives an empty string.
        assertEquals("", FeedParser.applyFilters(null, "stripHtml"));
    }

    private static final String SERVER = "http://127.0.0.1:" + TestServer.PORT + "/";
    private static final String POST = "{\"id\":\"id\",\"title\":\"title\",\"source\":\"url\",\"createdDate\":\"date\",\"dateFormat\":\"L10\"}";

    /** Stores one tab with this provider and its path config under "p_t", as the splash stores the server's. */
    private NewsApiImpl api(String provider, String paths) throws Exception {
        TestServer.ensureStarted();
        Gson gson = new Gson();
        // One nav item with one provider, id "t" and path config "p_t". The provider JSON is
        // spliced in as extra fields.
        AppConfig app = gson.fromJson("{\"nav_items\":[{\"provider_cf\":[{\"provider_id\":\"t\",\"p_id\":\"p_t\",\"group_id\":\"g_t\"," + provider + "}]}]}", AppConfig.class);
        ConfigManager.getInstance().saveAppConfig(c, app);
        // The POST mapping is always the post path, and the test's own paths are added beside it
        // under the same p_t key.
        Map<String, PathConfig> all = gson.fromJson("{\"p_t\":{\"post\":" + POST + "," + paths + "}}", new TypeToken<Map<String, PathConfig>>() {
        }.getType());
        ConfigManager.getInstance().savePathConfigs(c, all);
        return new NewsApiImpl();
    }

    private List<?> firstPage(NewsApiImpl api) {
        Bundle args = new Bundle();
        args.putBoolean("first_page", true);
        // loadContent gets the first nav item's providers and the first_page flag. The helper
        // hands on null when loadContent returns null.
        ContentData data = api.loadContent(c, ConfigManager.getInstance().getAppConfig().navItems.get(0).getProviders(), args);
        return data == null ? null : data.getItems();
    }

    @After
    public void forgetTestConfigs() throws Exception {
        TestServer.forgetConfigs();
    }

    @Test
    public void detailAndRelatedUrlsFillEachPlaceholderAndResolvedFieldsReachTheDetail() throws Exception {
        // The list URL uses {pgpage}. The detail and related URLs fill in {post.id} and
        // {getDeviceId}. resolve_post reads source and date from the detail response.
        NewsApiImpl api = api("\"url\":\"" + SERVER + "list?cat=world&page={pgpage}\",\"page_var\":\"page\",\"page_type\":\"0\","
                + "\"detail_url\":\"" + SERVER + "article/{post.id}?device={getDeviceId}\",\"related_url\":\"" + SERVER + "related/{post.id}?device={getDeviceId}\"",
                "\"post_list\":\"data.items\",\"detail\":\"data.body\",\"related_post_list\":\"items\",\"related_post\":" + POST + ","
                + "\"resolve_post\":{\"source\":\"data.related[0].url\",\"createdDate\":\"data.related[0].date\",\"dateFormat\":\"L10\"}");
        Post post = (Post) firstPage(api).get(0);
        assertEquals("https://example.org/news/world-1", post.getSource());
        DetailPostData data = api.loadDetailPost(c, post, new Bundle());
        DetailPost detail = data.getDetailPost();
        assertTrue(detail.getContent(), detail.getContent().startsWith("<p>The new pier in Port Aldren"));
        // The resolved source replaces the one from the list.
        assertEquals("https://example.org/news/world-2", detail.getSource());
        // The resolved date is expected to be 7200 s before the list post's date.
        assertEquals(post.getCreatedDate() - 7200, detail.getCreatedDate());
        assertEquals(3, api.loadRelatedPosts(c, post, new Bundle()).size());
    }

    @Test
    public void postVideosSkipObjectEntriesWithoutAVideoConfig() {
        PathConfig.PostPathConfig paths = new Gson().fromJson("{\"video_str\":\"clip\",\"video_objs\":\"clips\"}", PathConfig.PostPathConfig.class);
        Object item = JsonPath.parse("{\"clip\":\"http://h/a.mp4\",\"clips\":[{\"mp4\":\"http://h/b.mp4\"}]}").json();
        List<VideoItem> videos = new VideoExtractor().extractPostVideos(item, paths);
        // The "mp4" object entry is dropped because the path config has no video config for object
        // entries. Only the string link is kept.
        assertEquals(1, videos.size());
        assertEquals("http://h/a.mp4", videos.get(0).getLink());
    }

    @Test
    public void nextPageCursorIsTheFirstOfAnArray() {
        Object json = JsonPath.parse("{\"next\":[\"c2\",\"c3\"],\"n\":7,\"none\":[]}").json();
        // For an array the first element is the cursor, and a number comes back as its decimal
        // string.
        assertEquals("c2", FeedParser.readFirstString(json, "$.next"));
        assertEquals("7", FeedParser.readFirstString(json, "$.n"));
        assertNull(FeedParser.readFirstString(json, "$.missing"));
    }

    /** The server's four categories as groups: 10 posts each, and none in Events. */
    @Test
    public void groupedListsKeepEveryGroupUnlessAGroupIsChosen() throws Exception {
        String provider = "\"url\":\"" + SERVER + "groups\"";
        String groups = "\"post_group_list\":\"data.groups\",\"post_list\":\"items\"";
        // An empty group_path is expected to ignore group_value and keep every group: three groups
        // with posts × 10 = 30.
        assertEquals(30, firstPage(api(provider, groups + ",\"group_path\":\"\",\"group_value\":\"tech\"")).size());
        // A group_path with no value also keeps every group.
        assertEquals(30, firstPage(api(provider, groups + ",\"group_path\":\"id\"")).size());
        // A comma-separated value picks two groups: 2 × 10 = 20.
        assertEquals(20, firstPage(api(provider, groups + ",\"group_path\":\"id\",\"group_value\":\"tech,life\"")).size());
    }

    @Test
    public void timeAgoGoesFromJustNowToTheDate() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("Just now", DataUtils.timeAgo(c, now - 30));
        assertEquals("5 minutes ago", DataUtils.timeAgo(c, now - 300));
        // 5400 s is 1.5 h and is expected as "1 hour ago", so hours round down.
        assertEquals("1 hour ago", DataUtils.timeAgo(c, now - 5400));
        assertEquals("Today", DataUtils.timeAgo(c, now - 13 * 3600));
        // At three days the text becomes the date in the dd/MM/yyyy format and the default time
        // zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date((now - 3 * 86400) * 1000)), DataUtils.timeAgo(c, now - 3 * 86400));
    }

    /** Weights 5:3:2; once Tide Tables is installed a reload leaves it out and Star Notes gets 5 of 7. */
    @Test
    public void otherAppsPickByWeightLeavingInstalledOnesOut() throws Exception {
        TestServer.ensureStarted();
        OtherAppManager apps = OtherAppManager.getInstance();
        apps.loadItems(c);
        Map<String, Integer> seen = new HashMap<>();
        for (int i = 0; i < 600; i++) {
            // Counts how many times each title is picked. With 600 picks, all three weights are
            // expected to show up.
            seen.merge(apps.pickRandomItem().getTitle(), 1, Integer::sum);
        }
        assertEquals(seen.toString(), 3, seen.size());
        PackageInfo tide = new PackageInfo();
        tide.packageName = "org.example.tidetables";
        // Once the package is installed, a reload must leave that app out of the picks.
        shadowOf(c.getPackageManager()).installPackage(tide);
        apps.loadItems(c);
        seen.clear();
        for (int i = 0; i < 3000; i++) {
            seen.merge(apps.pickRandomItem().getTitle(), 1, Integer::sum);
        }
        assertEquals(seen.toString(), 2, seen.size());
        // With 3000 picks the weight-5 app is expected near 3000 × 5 / 7 = 2142, within less than
        // 220.
        assertTrue(seen.toString(), Math.abs(seen.get("Star Notes") - 3000 * 5 / 7) < 220);
    }
}
