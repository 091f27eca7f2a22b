/*
 * Turns JSON news feeds, whose shape is described by per-provider DataProviderConfig and
 * PathConfig entries, into Post lists, detail posts and related posts. loadContent tries the
 * providers of a group in order, fetches each list by GET or POST, maps it through JSON paths and
 * returns the first non-empty result, while AppCache keeps a paging cursor per group and per md5
 * of the provider url. Posts parsed here carry their provider and path config ids, which
 * loadDetailPost and loadRelatedPosts later use to look the configs up again through
 * ConfigManager. When a list item already holds its detail body, parsePost stores it in the
 * DetailCache and flags the post, so loadDetailPost rebuilds the detail from that cache instead of
 * calling the detail url. App and path configs are fetched from urls in string resources.
 */
package com.lannoria.app.baomoi.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import bao.dientu.android.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.news.ConfigManager;
import core.news.adapter.item.ImageItem;
import core.news.adapter.item.VideoItem;
import core.news.ads.OtherAppManager;
import core.news.api.NewsApi;
import core.news.api.ParamNativeMethod;
import core.news.cache.CacheManager;
import core.news.cache.DetailCache;
import core.news.data.BaseDetailPostData;
import core.news.data.ContentData;
import core.news.data.config.AppConfig;
import core.news.data.config.DataProviderConfig;
import core.news.data.config.PathConfig;
import core.news.data.post.ContentPost;
import core.news.data.post.DetailPost;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import core.news.log.AppLog;
import core.news.net.JsonParser;
import core.news.paging.AppCache;
import core.news.parse.FeedParser;
import core.news.parse.VideoExtractor;
import core.news.util.CommonUtils;
import core.news.util.DataUtils;
import core.news.util.ListUtils;
import core.news.util.UrlParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares no fields; each call builds its own Gson, extractors and maps, and shared state lives
 * only in the singletons ConfigManager, CacheManager, AppCache and OtherAppManager.
 */
public class NewsApiImpl implements NewsApi {
    
    /**
     * Maps one post node to a Post by reading each field through the JSON paths in pathConfig.
     * Returns null only when pathConfig or url is null; url is not read further, and callers pass
     * the list path in it.
     */
    private Post parsePost(Context context, Object json, String url, PathConfig.PostPathConfig pathConfig) {
        //Check params
        if (pathConfig == null || url == null) {
            return null;
        }

        Post item = new Post();
        item.setId(FeedParser.readString(json, pathConfig.id));
        // The title only has HTML stripped, while the description also loses its newline
        // characters.
        item.setTitle(DataUtils.stripHtml(FeedParser.readString(json, pathConfig.title)));

        //Parse desc
        String desc = FeedParser.readString(json, pathConfig.desc);
        if (desc != null) {
            desc = DataUtils.stripHtml(desc).replaceAll("[\n]", "");
        }
        item.setDesc(desc);

        //Parse time
        String dateFormat = pathConfig.dateFormat;
        String dateRegex = pathConfig.dateRegex;
        String dateTimeZone = pathConfig.dateTimeZone;

        String createdDate = FeedParser.readString(json, pathConfig.createdDate);
        // Created and updated dates share one format, regex and time zone from the config, so both
        // raw strings must follow the same pattern.
        item.setCreatedDate(FeedParser.parseTimestamp(context, dateFormat, createdDate, dateRegex, dateTimeZone));

        String updatedDate = FeedParser.readString(json, pathConfig.updatedDate);
        item.setUpdatedDate(FeedParser.parseTimestamp(context, dateFormat, updatedDate, dateRegex, dateTimeZone));

        //Parse thumbnails
        String domain = pathConfig.thumbDomain;
        String path1 = pathConfig.thumbPath1;
        String path2 = pathConfig.thumbPath2;
        String path3 = pathConfig.thumbPath3;

        String thumbSmall = FeedParser.readString(json, pathConfig.thumbSmall);
        // All three thumbnail sizes go through joinFormatted with the same domain and three path
        // parts, so they share one url pattern and differ only in the value read from the node.
        thumbSmall = FeedParser.joinFormatted(context, domain, path1, path2, path3, thumbSmall);
        item.setThumbSmall(thumbSmall);

        String thumbMedium = FeedParser.readString(json, pathConfig.thumbMedium);
        thumbMedium = FeedParser.joinFormatted(context, domain, path1, path2, path3, thumbMedium);
        item.setThumbMedium(thumbMedium);

        String thumbBig = FeedParser.readString(json, pathConfig.thumbBig);
        thumbBig = FeedParser.joinFormatted(context, domain, path1, path2, path3, thumbBig);
        item.setThumbBig(thumbBig);

        String source = FeedParser.readString(json, pathConfig.source);
        item.setSource(source);

        String detail = FeedParser.readString(json, pathConfig.detail);
        // A detail body inside the list item is cached under the post id, together with videos
        // parsed from the same node. The hasCacheDetail flag is set only after a save, so without
        // a detail cache the post keeps the flag unset and loadDetailPost fetches the detail url
        // instead.
        if (!TextUtils.isEmpty(detail)) {
            ContentPost cacheDetail = new ContentPost();
            cacheDetail.content = detail;
            cacheDetail.videoItems = parseVideoItems(context, json, pathConfig);

            DetailCache cache = CacheManager.getInstance().getDetailCache();
            if (cache != null) {
                cache.save(item.getId(), cacheDetail);

                item.setHasCacheDetail(true);
            }
        }
        return item;
    }

    /**
     * Stamps the provider's PId as the path config id along with the provider id; loadDetailPost
     * and loadRelatedPosts resolve both configs from these two values, so posts built without this
     * step cannot load details.
     */
    private Post parsePostWithProvider(Context context, Object json, String url,
                                       PathConfig.PostPathConfig pathConfig, DataProviderConfig providerConfig) {
        Post post = parsePost(context, json, url, pathConfig);
        if (post == null) {
            return null;
        }

        post.setPathConfigId(providerConfig.getPId());
        post.setDataProviderId(providerConfig.getProviderId());

        return post;
    }

    /**
     * Only "post.id" is read from the post itself; any other name is handed to
     * ParamNativeMethod.callMethod. Callers drop a param or leave a placeholder in place when this
     * returns null.
     */
    private String resolveParam(Post post, String param) {
        switch (param) {
            case "post.id":
                return post.getId();

            default:
                return ParamNativeMethod.callMethod(param);
        }
    }

    /**
     * The provider's useDetailURLPost flag picks a POST with the params as a query string or a GET
     * with the params expanded into the url; both paths return the raw response text or null.
     */
    private String fetchDetailByUrl(String url, Post post, DataProviderConfig provider) {
        if (provider.useDetailURLPost()) {
            return postWithDetailParams(url, post, provider);
        }
        return getWithDetailParams(url, post, provider);
    }

    /**
     * A non-empty post group list path selects the grouped layout; otherwise posts are read from
     * one flat list using getPostList and getPost. Returns null if the JSON, provider or config is
     * missing.
     */
    private List<? extends Post> parsePostList(Context context, Object json,
                                               DataProviderConfig provider, PathConfig pathConfig) {
        if (json == null || provider == null || pathConfig == null) {
            return null;
        }

        String listOfPostGroupStr = pathConfig.getPostGroupList();
        if (!TextUtils.isEmpty(listOfPostGroupStr)) {
            return parseGroupedPosts(context, json, listOfPostGroupStr, provider, pathConfig);
        } else {
            return parsePostItems(context, json, pathConfig.getPostList(), provider, pathConfig.getPost());
        }
    }

    /**
     * Reads the array at listOfPostStr and parses each element, dropping elements that parse to
     * null. The path must resolve to a JSON array, since any other non-null node fails the List
     * cast. Returns null for a null path or a missing or empty array, and callers test the result
     * with isNotEmpty, so null and empty are handled alike.
     */
    private List<? extends Post> parsePostItems(Context context, Object json,
                                                String listOfPostStr, DataProviderConfig provider, PathConfig.PostPathConfig postPathConfig) {
        if (listOfPostStr == null) {
            return null;
        }

        List<?> listOfPost = (List<?>) FeedParser.readJsonPath(json, listOfPostStr);
        AppLog.log("listOfPostStr: " + listOfPost);

        if (!CommonUtils.isNotEmpty(listOfPost)) {
            return null;
        }

        List<Post> posts = new ArrayList<>();
        // The start time serves only the timing log below.
        long startTime = System.currentTimeMillis();
        for (Object postJson : listOfPost) {
            Post item = parsePostWithProvider(context, postJson, listOfPostStr, postPathConfig, provider);
            if (item != null) {
                posts.add(item);
            }
        }

        AppLog.log("Parsing " + posts.size() + " posts takes: " + (System.currentTimeMillis() - startTime));
        return posts;
    }

    /**
     * Builds indexed paths per group, with the post list path taken relative to each group.
     * Example: a group list "data.groups", group path "type" and post list "items" at index 2 read
     * the group value from "data.groups[2].type" and the posts from "data.groups[2].items".
     */
    private List<? extends Post> parseGroupedPosts(Context context, Object json,
                                                   String listOfPostGroupStr, DataProviderConfig provider, PathConfig config) {
        if (json == null || provider == null || config == null) {
            return null;
        }

        String groupPath = config.getGroupPath();
        String[] groupIds = null;
        String groupId = config.getGroupValue();
        // The filter is built only when both a group path and a group value are configured;
        // otherwise every group is taken.
        if (!TextUtils.isEmpty(groupPath) && groupId != null) {
            groupIds = groupId.split(",");
        }

        List<?> listOfPostGroup = (List<?>) FeedParser.readJsonPath(json, listOfPostGroupStr);
        if (!CommonUtils.isNotEmpty(listOfPostGroup)) {
            return null;
        }
        List<Post> posts = new ArrayList<>();
        for (int i = 0; i < listOfPostGroup.size(); i++) {
            String groupValue = FeedParser.readString(json, String.format(Locale.US, "%1$s[%2$d].%3$s", listOfPostGroupStr, i, groupPath));
            // Groups are filtered only when a group path and value are set. The value is split on
            // commas without trimming, so "1,5" gives "1" and "5", while "1, 5" gives "1" and "
            // 5".
            if (groupIds != null && !CommonUtils.containsItem(groupIds, groupValue)) {
                continue;
            }

            // Posts from the kept groups are appended in group order, and groups with no posts are
            // skipped. If every group is filtered out or empty, the result is an empty list, not
            // null, and loadContent then moves on to the next provider.
            List<? extends Post> list = parsePostItems(context, json,
                    String.format(Locale.US, "%1$s[%2$d].%3$s",
                            listOfPostGroupStr, i, config.getPostList()), provider, config.getPost());

            if (CommonUtils.isNotEmpty(list)) {
                posts.addAll(list);
            }
        }

        return posts;
    }

    /**
     * Each configured value is a placeholder name resolved through resolveParam. For example,
     * {"id": "post.id"} for a post with id "42" gives {"id": "42"}. Entries that resolve to null
     * are left out, and the method returns null when the provider configures no detail params.
     */
    private Map<String, String> buildDetailParams(Post post, DataProviderConfig provider) {
        Map<String, String> detailHttpParams = provider.getDetailParams();
        if (detailHttpParams == null || detailHttpParams.size() < 1) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        for (String key : detailHttpParams.keySet()) {
            String value = detailHttpParams.get(key);
            value = resolveParam(post, value);
            if (value != null) {
                params.put(key, value);
            }
        }

        return params;
    }

    /**
     * Đọc {@code source}, {@code createdDate}, {@code updatedDate} từ response trả về của
     * {@code detail_url} (trong {@code detailJson}) và patch vào {@code post} đã truyền vào.
     * <p>
     * Không parse lại toàn bộ post, chỉ patch 3 field này khi có giá trị.
     */
    private void applyPostFields(Context context, Object detailJson, Post post, PathConfig.PostPathConfig resolvePost) {
        if (detailJson == null || post == null || resolvePost == null) {
            return;
        }

        // source
        String source = FeedParser.readString(detailJson, resolvePost.source);
        if (source != null) {
            post.setSource(source);
        }

        // createdDate
        String dateFormat = resolvePost.dateFormat;
        String dateRegex = resolvePost.dateRegex;
        String dateTimeZone = resolvePost.dateTimeZone;

        // A date is replaced only when its raw string is present; whatever parseTimestamp yields
        // for that string is then stored, even if it cannot parse it.
        String createdDate = FeedParser.readString(detailJson, resolvePost.createdDate);
        if (createdDate != null) {
            post.setCreatedDate(FeedParser.parseTimestamp(context, dateFormat, createdDate, dateRegex, dateTimeZone));
        }

        // updatedDate
        String updatedDate = FeedParser.readString(detailJson, resolvePost.updatedDate);
        if (updatedDate != null) {
            post.setUpdatedDate(FeedParser.parseTimestamp(context, dateFormat, updatedDate, dateRegex, dateTimeZone));
        }
    }

    /**
     * The detail params, which may be null, are merged into the url text by
     * UrlParams.expandMapParams, and the whole response is requested as a String.
     */
    private String getWithDetailParams(String url, Post post, DataProviderConfig provider) {
        Map<String, String> params = buildDetailParams(post, provider);
        url = UrlParams.expandMapParams(url, params);

        Object json = JsonParser.parseJson(url, String.class);
        if (json == null) {
            return null;
        }

        return (String) json;
    }

    /**
     * Follows the same rules as buildDetailParams, but reads the provider's related params.
     */
    private Map<String, String> buildRelatedParams(Post post, DataProviderConfig provider) {
        Map<String, String> relatedHttpParams = provider.getRelatedParams();
        if (relatedHttpParams == null || relatedHttpParams.size() < 1) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        for (String key : relatedHttpParams.keySet()) {
            String value = relatedHttpParams.get(key);
            value = resolveParam(post, value);
            if (value != null) {
                params.put(key, value);
            }
        }

        return params;
    }

    /**
     * Encodes the detail params into a query string with UrlParams.buildQuery and passes it to
     * requestJson with null headers, while list requests pass the provider's headers.
     */
    private String postWithDetailParams(String url, Post post, DataProviderConfig provider) {
        Map<String, String> params = buildDetailParams(post, provider);
        String query = UrlParams.buildQuery(params);

        Object json = JsonParser.requestJson(url, null, query, String.class);
        if (json == null) {
            return null;
        }

        return (String) json;
    }

    private String fetchRelatedByUrl(String url, Post post, DataProviderConfig provider) {
        // This uses the same flag as fetchDetailByUrl, so a provider sends detail and related
        // requests by the same method.
        if (provider.useDetailURLPost()) {
            return postWithRelatedParams(url, post, provider);
        }
        return getWithRelatedParams(url, post, provider);
    }

    /**
     * GET variant for related posts: the related params are expanded into the url before the
     * request.
     */
    private String getWithRelatedParams(String url, Post post, DataProviderConfig provider) {
        Map<String, String> params = buildRelatedParams(post, provider);
        url = UrlParams.expandMapParams(url, params);

        Object json = JsonParser.parseJson(url, String.class);
        if (json == null) {
            return null;
        }

        return (String) json;
    }

    /**
     * POST variant for related posts: the related params become a query string, and no headers are
     * passed.
     */
    private String postWithRelatedParams(String url, Post post, DataProviderConfig provider) {
        Map<String, String> params = buildRelatedParams(post, provider);
        String query = UrlParams.buildQuery(params);

        Object json = JsonParser.requestJson(url, null, query, String.class);
        if (json == null) {
            return null;
        }

        return (String) json;
    }

    /**
     * Tải chi tiết bài viết: từ cache nếu đã cache, hoặc fetch từ detail API,
     * parse nội dung + ảnh + video, và lấy related posts nếu không có related url.
     *
     * @param context app context
     * @param post    bài viết gốc trong danh sách
     * @param args    context args
     * @return detail post kèm related posts, hoặc null nếu lỗi
     */
    @Override
    public <T extends BaseDetailPostData> T loadDetailPost(Context context, Post post, Bundle args) {
        //Check args
        if (context == null || post == null || args == null) {
            return null;
        }

        //Check dataProviderConfig
        DataProviderConfig provider = ConfigManager.getInstance().getDataProviderConfig(post.getDataProviderId());
        if (provider == null) {
            AppLog.log("loadNewsDetail ignored. No dataProviderConfig found for this post: " + post);
            return null;
        }

        //Check pathConfig
        PathConfig pathConfig = ConfigManager.getInstance().getPathConfig(post.getPathConfigId());
        if (pathConfig == null) {
            AppLog.log("loadNewsDetail ignored. No pathConfig found for this post: " + post);
            return null;
        }


        Gson gson = new Gson();

        //Fetch data
        DetailPostData detailPostData;
        // The cached path copies the list post into a DetailPost by serializing it to JSON and
        // reading it back with Gson, so fields with matching names carry over. Its body comes only
        // from the DetailCache.
        if (post.isHasCacheDetail()) {
            detailPostData = new DetailPostData();

            DetailPost item = gson.fromJson(gson.toJson(post), DetailPost.class);

            DetailCache cache = CacheManager.getInstance().getDetailCache();
            // A missing cache or an evicted entry returns null rather than falling back to the
            // detail url.
            if (cache == null) {
                return null;
            }

            ContentPost content = cache.load(post.getId());
            if (content == null) {
                return null;
            }

            String json = content.content;
            // Content that does not look like JSON goes through the resolveDetailData filters, and
            // JSON-like content is kept as is. An empty result after filtering returns null. This
            // path sets no images and no related posts.
            if (!ListUtils.isJsonLike(json)) {
                json = FeedParser.applyFilters(json, pathConfig.getResolveDetailData());
            }
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            item.setContent(json);
            item.setVideoItems(content.videoItems);

            detailPostData.setDetailPost(item);
        } else {
            // Network path: a detail url is required, and its placeholders are filled from the
            // post before the request.
            String url = provider.getDetailUrl();
            if (url == null || url.length() < 1) {
                AppLog.log("loadNewsDetail ignored. No detail url found for this post: " + post);
                return null;
            }

            //Resolve params in url
            if (url.contains("{")) {
                // The match runs from a "{" to the next "}" in the url. For example,
                // "news/{post.id}" matches "{post.id}", and the param becomes "post.id" once one
                // brace is cut from each end.
                String regex = "\\{+.+?\\}";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);

                // Each placeholder found is replaced everywhere in the url by its resolved value,
                // and placeholders that resolve to null stay as written. Example: "api/{post.id}"
                // for a post with id 7 becomes "api/7".
                while (matcher.find()) {
                    String wrapper = matcher.group();
                    if (wrapper == null || wrapper.length() <= 1) {
                        continue;
                    }

                    String param = wrapper.substring(1, wrapper.length() - 1);
                    String value = resolveParam(post, param);
                    if (value != null) {
                        url = url.replaceAll("\\{" + param + "\\}", value);
                    }
                }
            }
            AppLog.log("loadNewsDetail resolved detail url: " + url);

            String jsonStr = fetchDetailByUrl(url, post, provider);
            if (jsonStr == null) {
                return null;
            }
            // Parses the text with Jayway JsonPath's default json provider, which gives the object
            // that FeedParser paths are read against.
            Object json = com.jayway.jsonpath.Configuration
                    .defaultConfiguration()
                    .jsonProvider()
                    .parse(jsonStr);

            //Parsing data
            detailPostData = new DetailPostData();

            DetailPost item = gson.fromJson(gson.toJson(post), DetailPost.class);
            // The body is read from the detail content path, and the same JSON-like check as the
            // cached path decides whether the filters apply.
            String content = FeedParser.readString(json, pathConfig.getDetailContent());

            //Add more filters
            if (!ListUtils.isJsonLike(content)) {
                content = FeedParser.applyFilters(content, pathConfig.getResolveDetailData());
            }
            item.setContent(content);

            // resolvePost patches only source and dates from the detail response on top of the
            // values copied from the list post.
            PathConfig.PostPathConfig resolvePost = pathConfig.getResolvePost();
            if (resolvePost != null) {
                applyPostFields(context, json, item, resolvePost);
            }

            // The image count comes from the array at the images path, and each index is built by
            // buildImageItem. Items without a link are dropped, so the list set on the post may be
            // empty when every item lacks one.
            if (!TextUtils.isEmpty(pathConfig.getDetailContentImages())) {
                AppLog.log("Parsing images...");
                List<?> imagesJson = (List<?>) FeedParser.readJsonPath(json, pathConfig.getDetailContentImages());
                if (CommonUtils.isNotEmpty(imagesJson)) {
                    List<ImageItem> imageItems = new ArrayList<>();
                    for (int i = 0; i < imagesJson.size(); i++) {
                        ImageItem imageItem = FeedParser.buildImageItem(context, json, i, pathConfig, null);
                        if (imageItem != null && !TextUtils.isEmpty(imageItem.getLink())) {
                            imageItems.add(imageItem);
                        }
                    }
                    item.setImageItems(imageItems);
                }
            }

            // Videos replace the copied list value only when the detail response yields at least
            // one.
            List<VideoItem> videos = parseVideoItemsFromPath(context, json, pathConfig);
            if (CommonUtils.isNotEmpty(videos)) {
                item.setVideoItems(videos);
            }

            detailPostData.setDetailPost(item);

            // Related posts are parsed from the detail response only when the provider has no
            // separate related url; otherwise loadRelatedPosts fetches them.
            if (provider.getRelatedUrl() == null) {
                List<? extends Post> relatedPosts = parsePostItems(context, json, pathConfig.getRelatedPostList(), provider, pathConfig.getRelatedPostConfig());
                if (CommonUtils.isNotEmpty(relatedPosts)) {
                    detailPostData.setRelatedPosts(relatedPosts);
                }
            }
        }

        // The object is always a DetailPostData, so the caller's type T has to accept one.
        return (T) detailPostData;
    }

    /**
     * Tải danh sách bài viết theo nhóm provider, phân trang bằng cursor trang hiện tại,
     * và trả về danh sách của nguồn đầu tiên có dữ liệu.
     *
     * @param context       app context
     * @param groupProvider nhóm provider cùng groupId
     * @param args          context args
     * @return danh sách bài viết của nguồn đầu tiên có dữ liệu, hoặc null
     */
    @Override
    public ContentData loadContent(Context context, List<DataProviderConfig> groupProvider, Bundle args) {
        //Quick check
        if (context == null || groupProvider == null || groupProvider.size() < 1) {
            return null;
        }

        // Loads the other-app data if needed before the feed is fetched.
        OtherAppManager.getInstance().loadIfNeeded(context);

        args.getBoolean("load_more");
        boolean isRefreshing = args.getBoolean("refresh");
        boolean loadFirstPage = args.getBoolean("first_page");

        // A refresh or a first-page load clears the paging state of the whole group, taken from
        // the first provider, because all providers in groupProvider share one group id.
        if (isRefreshing || loadFirstPage) {
            AppCache.getInstance().clearGroup(groupProvider.get(0).getGroupId());
        }

        // Providers are tried in list order. The first one whose response yields posts wins, and
        // later providers are not requested in that call.
        for (DataProviderConfig provider : groupProvider) {
            AppLog.log("loadNewsData for provider: " + provider.getPId());

            PathConfig config = ConfigManager.getInstance().getPathConfig(provider.getPId());
            if (config == null) {
                continue;
            }

            //Resolve url with native method. This is url for hashing
            String url = provider.getUrl();

            Map<String, String> nativeMethods = provider.getParamFunctions();
            // The url is hashed after native params are expanded but before the page param is
            // added, so one source keeps the same paging key across pages.
            url = UrlParams.expandNativeParams(url, nativeMethods);

            String urlHash = CommonUtils.md5(url);
            if (isRefreshing || loadFirstPage) {
                AppCache.getInstance().clearUrl(urlHash);
            }

            // currentPage is null before the first successful load. A page marked fixed means the
            // source has no further pages, so load-more skips it.
            String currentPage = AppCache.getInstance().getPage(provider.getGroupId(), urlHash);
            if (currentPage != null && AppCache.getInstance().isFixedPage(currentPage)) {
                //reached the fixed end of this source
                AppLog.log("url:" + url + " reached the fixed page. Skip this provider");
                continue;
            }

            //Prepare params to request per source
            Map<String, String> params = new HashMap<>();

            //Check if there is any {page} var in url
            String pageVar = provider.getPageVar();
            // The page value comes from AppCache for the provider's page type and the stored
            // cursor, and it is sent only when a page variable is configured and a value exists.
            if (pageVar != null && pageVar.length() > 0) {
                String pageType = provider.getPageType();
                String pageStr = AppCache.getInstance().getPageValue(pageType, currentPage);
                if (pageStr != null) {
                    params.put(pageVar, pageStr);
                    // This expanded url only feeds the log below; fetchListJson rebuilds the
                    // request from the provider url and the same params.
                    url = UrlParams.expandMapParams(url, params);
                }
            }

            AppLog.log("loadNewsData resolve url: " + url);

            // A null response moves on to the next provider.
            String jsonStr = fetchListJson(provider, params);

            if (jsonStr == null) {
                continue;
            }

            // Parses with the same Jayway JsonPath default provider as the detail flow.
            Object json = com.jayway.jsonpath.Configuration
                    .defaultConfiguration()
                    .jsonProvider()
                    .parse(jsonStr);

            List<? extends Post> posts = parsePostList(context, json, provider, config);

            if (CommonUtils.isNotEmpty(posts)) {
                ContentData data = new ContentData();
                data.setData(posts);

                if (CommonUtils.isNotEmpty(posts)) {
                    // Only a null page variable marks the url fixed; an empty one still takes the
                    // next-page branch.
                    if (pageVar == null) {
                        AppCache.getInstance().markFixed(provider.getGroupId(), urlHash);
                    } else {
                        // With no next-page value in the response the cursor is counted up, with 0
                        // as the fallback: null becomes "1" and "3" becomes "4". A value in the
                        // response is first passed through the provider's custom page functions.
                        String nextPage = FeedParser.readFirstString(json, config.getNextPage());
                        if (nextPage == null) {
                            String newPageStr = String.valueOf(DataUtils.parseIntOr(currentPage, 0) + 1);
                            AppCache.getInstance().setPage(provider.getGroupId(), urlHash, newPageStr);
                        } else {
                            String newPageStr = AppCache.getInstance().nextPage(nextPage, provider.getCustomPageFuncs());
                            AppCache.getInstance().setPage(provider.getGroupId(), urlHash, newPageStr);
                        }
                    }
                }

                return data;
            }
        }

        // Reached when every provider was skipped, failed to respond or produced no posts.
        return null;
    }

    /**
     * Tải cấu hình ứng dụng từ địa chỉ trong resource api_config.
     *
     * @param context app context
     * @return cấu hình ứng dụng, hoặc null nếu lỗi
     */
    @Override
    public AppConfig loadAppConfig(Context context) {
        // The config url is read from a string resource, so it is set at build time.
        String url = context.getString(R.string.api_config);
        JsonParser.RequestBuilder<AppConfig> builder = new JsonParser.RequestBuilder<>();
        builder.setType(AppConfig.class);
        builder.setUrl(url);
        return builder.execute();
    }

    /**
     * Uses the provider's useURLPost flag, which is separate from the detail flag, to choose POST
     * or GET for the list.
     */
    public String fetchListJson(DataProviderConfig provider, Map<String, String> params) {
        if (provider.useURLPost()) {
            return postJsonWithParams(provider, params);
        }
        return fetchJsonWithParams(provider, params);
    }

    /**
     * Parse danh sách video từ đối tượng post JSON dựa trên path config.
     *
     * @param context     app context
     * @param json        post JSON object
     * @param pathConfig  path cấu hình của post
     * @return danh sách video items đã parse
     */
    protected List<VideoItem> parseVideoItems(Context context, Object json, PathConfig.PostPathConfig pathConfig) {
        VideoExtractor extractor = new VideoExtractor();
        return extractor.extractPostVideos(json, pathConfig);
    }

    /**
     * Parse danh sách video từ path video config thuộc pathConfig tổng.
     *
     * @param context     app context
     * @param json        detail JSON object
     * @param pathConfig  path cấu hình top-level
     * @return danh sách video items đã parse
     */
    protected List<VideoItem> parseVideoItemsFromPath(Context context, Object json, PathConfig pathConfig) {
        VideoExtractor extractor = new VideoExtractor();
        return extractor.extractVideos(json, pathConfig);
    }

    /**
     * Native params are expanded first, then the map params such as the page value; the request
     * carries the provider's headers.
     */
    public String fetchJsonWithParams(DataProviderConfig provider, Map<String, String> params) {
        String url = provider.getUrl();

        url = UrlParams.expandNativeParams(url, provider.getParamFunctions());
        url = UrlParams.expandMapParams(url, params);

        return (String) JsonParser.requestJson(url, provider.getHeaders(), String.class);
    }

    /**
     * Tải danh sách bài viết liên quan tới bài viết chi tiết.
     *
     * @param context app context
     * @param post    bài viết gốc
     * @param args    context args
     * @return danh sách bài viết liên quan
     */
    @Override
    public List<? extends Post> loadRelatedPosts(Context context, Post post, Bundle args) {
        //Check args
        if (context == null || post == null || args == null) {
            return null;
        }

        //Check dataProviderConfig
        DataProviderConfig provider = ConfigManager.getInstance().getDataProviderConfig(post.getDataProviderId());
        if (provider == null) {
            AppLog.log("loadNewsDetail ignored. No dataProviderConfig found for this post: " + post);
            return null;
        }

        //Check pathConfig
        PathConfig pathConfig = ConfigManager.getInstance().getPathConfig(post.getPathConfigId());
        if (pathConfig == null) {
            AppLog.log("loadNewsDetail ignored. No pathConfig found for this post: " + post);
            return null;
        }


        //Fetch data
        String url = provider.getRelatedUrl();
        // Without a related url this returns null; in that case related posts come only from the
        // detail response in loadDetailPost.
        if (url == null || url.length() < 1) {
            AppLog.log("loadRelatedPosts ignored. No related url found for this post: " + post);
            return null;
        }

        //Replace {param} placeholders with real values
        if (url.contains("{")) {
            // Uses the same placeholder substitution as the detail url, with values resolved
            // through resolveParam.
            String regex = "\\{+.+?\\}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);

            while (matcher.find()) {
                String wrapper = matcher.group();
                if (wrapper == null || wrapper.length() <= 1) {
                    continue;
                }

                String param = wrapper.substring(1, wrapper.length() - 1);
                String value = resolveParam(post, param);
                if (value != null) {
                    url = url.replaceAll("\\{" + param + "\\}", value);
                }
            }
        }
        AppLog.log("loadRelatedPost resolved url: " + url);

        String jsonStr = fetchRelatedByUrl(url, post, provider);
        if (jsonStr == null) {
            return null;
        }
        Object json = com.jayway.jsonpath.Configuration
                .defaultConfiguration()
                .jsonProvider()
                .parse(jsonStr);

        // The related list path and post config are read from the root of the related response.
        return parsePostItems(context, json, pathConfig.getRelatedPostList(), provider, pathConfig.getRelatedPostConfig());
    }

    /**
     * Fetches a JSON object mapping keys to PathConfig entries; the anonymous TypeToken subclass
     * keeps the generic Map type for deserialization.
     */
    @Override
    public Map<String, PathConfig> loadPathConfigs(Context context) {
        String url = context.getString(R.string.api_config_path);
        JsonParser.RequestBuilder<Map<String, PathConfig>> builder = new JsonParser.RequestBuilder<>();
        builder.setType(new TypeToken<Map<String, PathConfig>>() {
        }.getType());
        builder.setUrl(url);
        return builder.execute();
    }

    /**
     * The query string is built from the provider's param function map, and the map params are
     * then expanded into that string instead of the url, which is sent unexpanded with the
     * provider's headers.
     */
    public String postJsonWithParams(DataProviderConfig provider, Map<String, String> params) {
        String url = provider.getUrl();

        String query = UrlParams.buildQuery(provider.getParamFunctions());
        query = UrlParams.expandMapParams(query, params);

        return (String) JsonParser.requestJson(url, provider.getHeaders(), query, String.class);
    }
}
