/*
 * Checks three UrlParams helpers against exact expected strings. expandNativeParams and
 * expandMapParams either fill the URL's {nm…} or {pg…} placeholders, or append the map as
 * name=value pairs when the URL has none. buildQuery joins a map into a query string.
 */
package core.news.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** How the app builds its request URLs (plain JUnit: unknown native names resolve to themselves). */
public class UrlParamsRulesTest {
    /**
     * Builds a map from alternating keys and values. LinkedHashMap keeps insertion order, which
     * fixes the order of the appended pairs in the expected strings. An odd number of arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void nativeParamsAppendOrFillThePlaceholder() {
        assertEquals("http://h/l?", UrlParams.expandNativeParams("http://h/l?", map()));
        assertEquals("http://h/l?a=x&b=y", UrlParams.expandNativeParams("http://h/l?", map("a", "x", "b", "y")));
        // After existing pairs an & separates the new ones, and a trailing & is reused rather than
        // doubled.
        assertEquals("http://h/l?c=1&d=2&a=x", UrlParams.expandNativeParams("http://h/l?c=1&d=2", map("a", "x")));
        assertEquals("http://h/l?c=1&a=x", UrlParams.expandNativeParams("http://h/l?c=1&", map("a", "x")));
        // When the URL holds a placeholder, the map's pairs are not appended at all.
        assertEquals("http://h/l/noSuch/x", UrlParams.expandNativeParams("http://h/l/{nmnoSuch}/x", map("a", "x")));
    }

    @Test
    public void eachNativePlaceholderIsFilledOnItsOwn() {
        assertEquals("http://h/l/one/two", UrlParams.expandNativeParams("http://h/l/{nmone}/{nmtwo}", map("a", "x")));
    }

    @Test
    public void mapParamsAppendOrFillThePagePlaceholder() {
        assertEquals("http://h/l?p=3&c=1", UrlParams.expandMapParams("http://h/l?p={pgpage}&c=1", map("page", "3")));
        assertEquals("http://h/l?c=1&page=3", UrlParams.expandMapParams("http://h/l?c=1&", map("page", "3")));
        assertEquals("http://h/l?", UrlParams.expandMapParams("http://h/l?", null));
    }

    @Test
    public void eachMapPlaceholderIsFilledOnItsOwn() {
        assertEquals("http://h/l?p=3&n=20", UrlParams.expandMapParams("http://h/l?p={pgpage}&n={pgsize}", map("page", "3", "size", "20")));
    }

    @Test
    public void queryJoinsPairs() {
        assertEquals("a=x&b=getPageOffset", UrlParams.buildQuery(map("a", "x", "b", "getPageOffset")));
        assertEquals("", UrlParams.buildQuery(map()));
    }
}
