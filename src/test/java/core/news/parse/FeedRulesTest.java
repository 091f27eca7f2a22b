package core.news.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import com.jayway.jsonpath.JsonPath;
import com.lannoria.app.baomoi.TestServer;
import core.news.ads.OtherAppManager;
import core.news.util.DataUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Date, filter, cursor and other-app rules the news lists and the article screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    private final Application c = RuntimeEnvironment.getApplication();

    private long ts(String format, String value, String regex, String zone) {
        return FeedParser.parseTimestamp(c, format, value, regex, zone);
    }

    @Test
    public void timestampsAreEpochSeconds() throws Exception {
        assertEquals(1479079500L, ts("L10", "1479079500", null, null));
        assertEquals(1479079500L - 7 * 3600, ts("L10", "1479079500", null, "GMT+7"));
        assertEquals(1479079500L, ts("L13", "1479079500123", null, ""));
        assertEquals(1479079500L, ts("D10", "1479079500.9", null, null));
        assertEquals(1479079500L, ts("D13", "1479079500123.0", null, null));
        assertEquals(0L, ts("L10", "soon", null, null));
        assertEquals(0L, ts(null, "1479079500", null, null));
        assertEquals(1479079500L - 7 * 3600, ts("yyyy-MM-dd HH:mm:ss", "at 2016-11-13 23:25:00 by Ann", "\\d{4}-[\\d-: ]+\\d", "GMT+7"));
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        for (int days : new int[] {-3, 10}) {
            Calendar d = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            d.setTimeInMillis(now + days * 86400000L);
            String dm = day.format(d.getTime()).substring(0, 6);
            int year = d.get(Calendar.YEAR) - (days > 0 ? 1 : 0);
            assertEquals(dm, day.parse(dm + year).getTime() / 1000, ts("dd/MM/{year}", dm, null, null));
        }
    }

    @Test
    public void filtersRunInChain() {
        String page = "<html><head><style>p{}</style></head><body><script>go()</script><p>Hi &amp; bye</p></body></html>";
        String body = FeedParser.applyFilters(page, "jExtractBody");
        assertTrue(body, body.startsWith("<body>") && !body.contains("<style>"));
        assertEquals("Hi & bye", FeedParser.applyFilters(page, "jRemoveTags_script_style,nope,stripHtml").trim());
        assertEquals("<strong class=\"x\">a1</strong>", FeedParser.applyFilters("<b class=\"x\">a1</b>", "jReplaceTag_b_strong"));
        assertEquals("A-1 A-2", FeedParser.applyFilters("a1 a2", "jReplace_a(\\d)_A-$1"));
        assertEquals("A-1", FeedParser.applyFilters("a1", "stripHtml, jReplace_a(\\d)_A-$1").trim());
        assertEquals("", FeedParser.applyFilters(null, "stripHtml"));
    }

    @Test
    public void nextPageCursorIsTheFirstOfAnArray() {
        Object json = JsonPath.parse("{\"next\":[\"c2\",\"c3\"],\"n\":7,\"none\":[]}").json();
        assertEquals("c2", FeedParser.readFirstString(json, "$.next"));
        assertEquals("7", FeedParser.readFirstString(json, "$.n"));
        assertNull(FeedParser.readFirstString(json, "$.missing"));
    }

    @Test
    public void timeAgoGoesFromJustNowToTheDate() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("Just now", DataUtils.timeAgo(c, now - 30));
        assertEquals("5 minutes ago", DataUtils.timeAgo(c, now - 300));
        assertEquals("1 hour ago", DataUtils.timeAgo(c, now - 5400));
        assertEquals("Today", DataUtils.timeAgo(c, now - 13 * 3600));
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
            seen.merge(apps.pickRandomItem().getTitle(), 1, Integer::sum);
        }
        assertEquals(seen.toString(), 3, seen.size());
        PackageInfo tide = new PackageInfo();
        tide.packageName = "org.example.tidetables";
        shadowOf(c.getPackageManager()).installPackage(tide);
        apps.loadItems(c);
        seen.clear();
        for (int i = 0; i < 3000; i++) {
            seen.merge(apps.pickRandomItem().getTitle(), 1, Integer::sum);
        }
        assertEquals(seen.toString(), 2, seen.size());
        assertTrue(seen.toString(), Math.abs(seen.get("Star Notes") - 3000 * 5 / 7) < 220);
    }
}
