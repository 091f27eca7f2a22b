/*
 * Turns post data into the ordered item lists that the detail screens show. buildPreviewItems
 * gives a header and a loader while the data loads, buildDetailItems gives the header once it is
 * loaded, and buildDetailPageItems gives the full page: videos, parsed body, images, an ad slot
 * and related posts. Body HTML goes through ContentParser with an element handler. When the post's
 * path config has an in-video map, the handler is built from it; otherwise a handler turns iframes
 * into VideoItems. The public and protected methods are hooks with fixed defaults that subclasses
 * can change.
 */
package core.news.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import bao.dientu.android.R;

import core.news.ConfigManager;
import core.news.adapter.item.LoadingItem;
import core.news.adapter.item.PlaceholderItem;
import core.news.adapter.item.SeparatorItem;
import core.news.adapter.item.TextItem;
import core.news.adapter.item.VideoItem;
import core.news.ads.model.AdItem;
import core.news.data.base.IFlexItem;
import core.news.data.config.PathConfig;
import core.news.data.post.DetailPost;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import core.news.parse.ContentParser;
import core.news.parse.ContentParser.ElementHandler;
import core.news.parse.ContentParser.ParseOptions;
import core.news.parse.ContentParser.VideoElementHandler;
import core.news.screen.BaseFragment;
import core.news.screen.detail.list.DetailContentFragment;
import core.news.screen.detail.list.DetailPostFragment;
import core.news.util.CommonUtils;
import core.news.util.ListUtils;
import core.news.util.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.helper.StringUtil;

public class ItemBuilder {

    /**
     * Passed as ParseOptions.layoutMode in parseHtmlContent.
     */
    public int getLayoutMode() {
        return 2;
    }

    /**
     * A null post or a null title gives an empty list, not null. Otherwise the list has a new
     * header Post copying the display fields, with view type 1001 from getPostViewType. When
     * showLoader is set, a LoadingItem with type 1706 and localized text follows it. context is
     * only used for that loader text.
     */
    public List<? extends IFlexItem> buildPreviewItems(Context context, Post listItem, boolean showLoader) {
        List<IFlexItem> items;
        if (listItem == null || listItem.getTitle() == null) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>();
            Post thumbnail = new Post();
            thumbnail.setTitle(listItem.getTitle());
            thumbnail.setCategoryName(listItem.getCategoryName());
            thumbnail.setCreatedDate(listItem.getCreatedDate());
            thumbnail.setUpdatedDate(listItem.getUpdatedDate());
            thumbnail.setDesc(listItem.getDesc());
            thumbnail.setThumbBig(listItem.getThumbBig());
            thumbnail.setViewType(getPostViewType());
            thumbnail.setUseDefaultAction(true);
            items.add(thumbnail);
            if (showLoader) {
                LoadingItem loaderItem = new LoadingItem();
                loaderItem.setViewType(1706);
                loaderItem.setDesc(context.getString(R.string.loading_detail_data));
                items.add(loaderItem);
            }
        }
        return items;
    }

    /**
     * Unlike buildPreviewItems, this returns null when postData or its detail post is null. Tags
     * are copied only when showTags is true, which it is not by default.
     */
    public List<? extends IFlexItem> buildDetailItems(DetailPostData postData) {
        List<IFlexItem> items = null;
        if (postData != null) {
            Post post = postData.getDetailPost();
            if (post != null) {
                items = new ArrayList<>();
                Post thumbnail = new Post();
                thumbnail.setTitle(post.getTitle());
                thumbnail.setCategoryName(post.getCategoryName());
                thumbnail.setCreatedDate(post.getCreatedDate());
                thumbnail.setUpdatedDate(post.getUpdatedDate());
                thumbnail.setDesc(post.getDesc());
                thumbnail.setThumbBig(post.getThumbBig());
                thumbnail.setViewType(getPostViewType());
                if (showTags()) {
                    thumbnail.setTags(post.getTags());
                }
                thumbnail.setUseDefaultAction(true);
                items.add(thumbnail);
            }
        }
        return items;
    }

    public int getPostViewType() {
        return 1001;
    }

    /**
     * Item order is: earlier items when loadAll is set, videos, the non-blank parsed body, images,
     * a placeholder if needed, an ad slot, then a separator and related posts. The result is null
     * when the context is null, or when no videos, body or images exist and reloadContent is
     * false. postData must not be null, because it is read without a check.
     */
    public List<? extends IFlexItem> buildDetailPageItems(DetailContentFragment fragment,
            DetailPostData postData, List<IFlexItem> previousItems, boolean reloadContent,
            boolean loadAll) {
        Context context = fragment.p();
        List<IFlexItem> items = null;
        if (context != null) {
            items = new ArrayList<>();
            // Keeping the earlier items first lets the new content follow the previous page.
            if (loadAll) {
                if (CommonUtils.isNotEmpty(previousItems)) {
                    items.addAll(previousItems);
                }
            }
            DetailPost detailPost = postData.getDetailPost();
            // An empty DetailPost stands in for a missing one so that the getters below can still
            // be called.
            if (detailPost == null) {
                detailPost = new DetailPost();
            }
            List<? extends IFlexItem> media = null;
            if (CommonUtils.isNotEmpty(detailPost.getVideoItems())) {
                items.addAll(detailPost.getVideoItems());
                media = detailPost.getVideoItems();
            }
            // The path config is found by the post's config id; when it is null, parseHtmlContent
            // falls back to the iframe handler.
            List<? extends IFlexItem> body = parseContent(context, detailPost.getContent(),
                    ConfigManager.getInstance().getPathConfig(detailPost.getPathConfigId()));
            int clickableMarginBottom = context.getResources().
                    getDimensionPixelSize(R.dimen.margin_normal);
            if (CommonUtils.isNotEmpty(body)) {
                // Drop text items whose text is missing or blank
                final List<IFlexItem> blankItems = new ArrayList<>();
                for (IFlexItem item : body) {
                    if (item instanceof TextItem) {
                        CharSequence text = ((TextItem) item).getText();
                        if (text == null) {
                            blankItems.add(item);
                        } else {
                            // Whitespace-only text such as "  \n" counts as blank and is removed
                            // together with null text.
                            if (StringUtil.isBlank(text.toString())) {
                                blankItems.add(item);
                            }
                        }
                    }
                }
                body.removeAll(blankItems);
            }
            // Checked again because the removal can empty the list; a body made only of blank text
            // items does not count as media.
            if (CommonUtils.isNotEmpty(body)) {
                items.addAll(body);
                media = body;
            }

            // Whichever of videos, body or images comes last and is non-empty is what media ends
            // up pointing to; only its nullness is checked.
            if (CommonUtils.isNotEmpty(detailPost.getImageItems())) {
                items.addAll(detailPost.getImageItems());
                media = detailPost.getImageItems();
            }

            // Example: no videos, an all-blank body and no images leave media null, so the method
            // returns null unless reloadContent is true, in which case a placeholder is added.
            if (media == null) {
                if (!reloadContent) {
                    return null;
                }

                items.add(new PlaceholderItem());
            }

            if (showTagList() && CommonUtils.isNotEmpty(detailPost.getTags())) {
            }

            // The ad slot with type 1656 is added on every path that gets this far, with or
            // without content.
            AdItem adItem = new AdItem();
            adItem.setViewType(1656);
            items.add(adItem);

            if (CommonUtils.isNotEmpty(postData.getRelatedPosts())) {
                // The related posts are changed in place: each non-null one gets view type 25 on
                // the caller's objects, and null entries are still added by addAll.
                for (Post post : postData.getRelatedPosts()) {
                    if (post != null) {
                        post.setViewType(25);
                    }
                }
                // The separator appears only when there is at least one related post.
                items.add(new SeparatorItem());
                items.addAll(postData.getRelatedPosts());
            }
        }

        return items;
    }

    public boolean handlesUrl(Context context, String url) {
        return false;
    }

    public boolean supportsInlineVideo() {
        return true;
    }

    /**
     * Returns 1035 for any URL; the fallback iframe handler uses it to type its VideoItems.
     */
    public int getVideoViewType(Context context, String url) {
        return 1035;
    }

    public boolean showTagList() {
        return true;
    }

    public boolean showTags() {
        return false;
    }

    /**
     * JSON-like text goes to parseAltContent, but the default parseAltContent also parses it as
     * HTML, so both paths match unless a subclass overrides one.
     */
    protected List<? extends IFlexItem> parseContent(Context context, String text, PathConfig pathConfig) {
        return ListUtils.isJsonLike(text) ? parseAltContent(context, text, pathConfig)
                : parseHtmlContent(context, text, pathConfig);
    }

    protected List<? extends IFlexItem> parseAltContent(Context context, String text, PathConfig pathConfig) {
        return parseHtmlContent(context, text, pathConfig);
    }

    /**
     * The path-config handler wins when createInlineVideoParser returns one; otherwise only iframe
     * tags become items.
     */
    protected List<? extends IFlexItem> parseHtmlContent(final Context context, String text, PathConfig pathConfig) {
        ParseOptions options = new ParseOptions();
        options.layoutMode = getLayoutMode();
        ElementHandler processor = createInlineVideoParser(pathConfig);
        if (processor == null) {
            processor = new ElementHandler() {
                @Override
                public boolean handles(String tagName, String url) {
                    return "iframe".equalsIgnoreCase(tagName);
                }

                @Override
                public IFlexItem createItem(String tagName, String url) {
                    VideoItem item = null;
                    if (!TextUtils.isEmpty(url) && "iframe".equalsIgnoreCase(tagName)) {
                        item = new VideoItem();
                        item.setLink(DataUtils.urlDecode(url));
                        item.setViewType(getVideoViewType(context, item.getLink()));
                    }
                    return item;
                }
            };
        }
        ContentParser parser = new ContentParser();
        return parser.parse(text, processor, options, getInVideoKeys(pathConfig));
    }

    /**
     * Returns the tag names of the in-video map, in the map's key order. It gives null when the
     * config, the map or its key set is missing or empty.
     */
    public String[] getInVideoKeys(PathConfig pathConfig) {
        if (pathConfig != null) {
            Map<String, String> items = pathConfig.getInVideoContent();
            if (items != null) {
                Set<String> keySets = items.keySet();
                if (keySets.size() > 0) {
                    String[] ret = new String[keySets.size()];
                    ret = keySets.toArray(ret);
                    return ret;
                }
            }
        }
        return null;
    }

    public ElementHandler createInlineVideoParser(PathConfig pathConfig) {
        ElementHandler ret = null;
        if (pathConfig != null) {
            final Map<String, String> videoContent = pathConfig.getInVideoContent();
            if (videoContent != null && videoContent.size() > 0) {
                final List<IFlexItem> items = new ArrayList<>();
                ret = new VideoElementHandler() {
                    @Override
                    public boolean handlesAttributes(String tagName, Map<String, String> attrs) {
                        String attr = videoContent.get(tagName);
                        if (!TextUtils.isEmpty(attr)) {
                            // Names are trimmed, so spaces after the commas in the config do not
                            // matter.
                            String[] srcAttrs = attr.split(",");
                            for (String srcAttr : srcAttrs) {
                                String src = attrs.get(srcAttr.trim());
                                if (!TextUtils.isEmpty(src)) {
                                    VideoItem item = new VideoItem();
                                    item.setLink(src);
                                    // The type is fixed at 1035 here and does not go through
                                    // getVideoViewType.
                                    item.setViewType(1035);
                                    items.add(item);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public IFlexItem createItemFromAttributes(String tagName, Map<String, String> attrs) {
                        IFlexItem item = null;
                        // Only the first stored item is returned, and clearing the list stops it
                        // from being handed out twice.
                        if (items.size() > 0) {
                            item = items.get(0);
                            items.clear();
                        }
                        return item;
                    }
                };
            }
        }
        return ret;
    }

    /**
     * The post is parcelled under "post" and the list position under the fragment index key.
     */
    public BaseFragment createDetailFragment(BaseFragment fragment, int position, Post post) {
        DetailPostFragment ret = new DetailPostFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("post", post);
        arguments.putInt("vn.ants.support.v2.base.fragment_index", position);
        ret.g(arguments);
        return ret;
    }
}
