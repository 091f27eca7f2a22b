package core.news.paging;

import core.news.api.ParamNativeMethod;
import core.news.util.DataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging state of the news sources, kept in memory: the next page of each source (url hash)
 * within a provider group.
 */
public class AppCache {
    private static final String FIXED_PAGE = "\u0000fixed";
    private static final AppCache instance = new AppCache();
    private final Map<String, Map<String, String>> pages = new HashMap<>();

    public static AppCache getInstance() {
        return instance;
    }

    public synchronized void clearGroup(String groupId) {
        pages.remove(groupId);
    }

    public synchronized void clearUrl(String urlHash) {
        for (Map<String, String> group : pages.values()) {
            group.remove(urlHash);
        }
    }

    /**
     * Null when the source has not been loaded since the last clear.
     */
    public synchronized String getPage(String groupId, String urlHash) {
        Map<String, String> group = pages.get(groupId);
        return group != null ? group.get(urlHash) : null;
    }

    public synchronized void setPage(String groupId, String urlHash, String page) {
        Map<String, String> group = pages.get(groupId);
        if (group == null) {
            group = new HashMap<>();
            pages.put(groupId, group);
        }
        group.put(urlHash, page);
    }

    /**
     * Marks a single-page source as done, so load-more skips it.
     */
    public void markFixed(String groupId, String urlHash) {
        setPage(groupId, urlHash, FIXED_PAGE);
    }

    public boolean isFixedPage(String page) {
        return FIXED_PAGE.equals(page);
    }

    /**
     * A numeric page type is the first page number of a counted source: the value sent is the
     * stored counter (0 at first) plus it. Otherwise the stored cursor is sent as is (none at
     * first).
     */
    public String getPageValue(String pageType, String currentPage) {
        int firstPage = DataUtils.parseIntOr(pageType, -1);
        if (firstPage < 0) {
            return currentPage;
        }
        return String.valueOf(DataUtils.parseIntOr(currentPage, 0) + firstPage);
    }

    /**
     * The cursor from a response, passed through the ParamNativeMethod named by customPageFuncs
     * when there is one.
     */
    public String nextPage(String nextPage, String customPageFuncs) {
        if (customPageFuncs == null || customPageFuncs.length() == 0) {
            return nextPage;
        }
        return ParamNativeMethod.callMethod(customPageFuncs, nextPage);
    }

    public synchronized void release() {
        pages.clear();
    }
}
