/*
 * Shows one post's detail items in a list and handles the page's actions. getInitialItems builds
 * preview items. getItems builds items from cached DetailPostData for the post's id.
 * preprocessItems tries loadDetailData first, then falls back to the original items, or to preview
 * items plus an error text. Both data paths go through loadDetailPageItems, which also queues
 * applyDetailData and onPostLoaded on the UI thread; from there, items of type 1705 are removed
 * from the adapter. Image clicks open a gallery, links are routed by type, and the toolbar buttons
 * toggle the bookmark in CacheManager or share the post.
 */
package core.news.screen.detail.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.aw;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import bao.dientu.android.R;

import core.news.adapter.ShareAdapter;
import core.news.adapter.a.ImageHolder;
import core.news.adapter.a.ItemHolder;
import core.news.adapter.a.TouchHolder;
import core.news.adapter.item.ImageItem;
import core.news.adapter.item.TextItem;
import core.news.cache.CacheManager;
import core.news.cache2.ShareTargets;
import core.news.config.ItemBuilder;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import core.news.screen.BaseActivity;
import core.news.util.CommonUtils;
import core.news.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for one post: content, image gallery, bookmarking, sharing and link handling. post
 * comes from the arguments in a(Bundle).
 */
public class DetailPostFragment extends LinkClickFragment {
    protected Post post;

    private ImageButton bookmarkButton;
    /**
     * Mirrors the stored bookmark state. A click replaces it with the result of addBookmark or
     * removeBookmark, so a failed store write leaves the old value.
     */
    private boolean bookmarked;
    private ImageButton shareButton;
    private View adView;

    @Override
    public void J() {
        super.J();
    }

    @Override
    protected ContentData processContent(ContentData content) {
        return content;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        post = getPost();
    }

    @Override
    public void onItemTouch(MotionEvent event, ItemHolder holder) {
        super.onItemTouch(event, holder);
        // Converts the raw screen point into coordinates local to adView by subtracting its
        // on-screen position. For example, a raw point of (300, 900) over adView at (0, 600)
        // becomes (300, 300). This runs only for TouchHolder items when adView is set.
        int[] location = new int[2];
        if (holder instanceof TouchHolder && adView != null) {
            adView.getLocationOnScreen(location);
            event.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
            adView.dispatchTouchEvent(event);
        }
    }

    private void openGallery(ImageItem item) {
        // Collects items with the clicked item's view type and opens the list at the clicked
        // item's index; nothing opens if the collection is null or empty.
        List<ImageItem> galleryItems = collectGalleryItems(item.getViewType());
        if (CommonUtils.isNotEmpty(galleryItems)) {
            int pos = CommonUtils.indexOfItem(galleryItems, item);
            showItemList(galleryItems, pos);
        }
    }

    @Override
    public void onItemClick(View v, final ItemHolder holder) {
        super.onItemClick(v, holder);

        if (holder instanceof ImageHolder) {
            ImageItem item = (ImageItem) holder.getItem();
            if (item != null) {
                openGallery(item);
            }
        }
    }

    @Override
    protected void shareToApps(View anchor, final String link, final String message) {
        final List<ShareTargets.ShareTarget> shareTargets = ShareTargets.getShareTargets(q());
        // Falls back to shareText(message) when no share targets are found.
        if (!CommonUtils.isNotEmpty(shareTargets)) {
            shareText(message);
        } else {
            final aw popup = new aw(q());

            popup.a(true);
            popup.b(anchor);
            popup.g(r().getDisplayMetrics().widthPixels);
            popup.a(new ShareAdapter(p(), R.layout.news_layout_custom_share_view, shareTargets));
            popup.a(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.c();
                    // The position indexes shareTargets directly, so the ShareAdapter must list
                    // the targets in the same order.
                    shareToTarget(shareTargets.get(position), link, message);
                }
            });
            if (!popup.d()) {
                popup.a();
            }
        }
    }

    protected void onPostLoaded(Post post, boolean reload) {
        // Paging is enabled only on reload. This runs from the runnable queued in
        // loadDetailPageItems.
        setPagingEnabled(reload);
        removeLoadingItems();
    }

    private void removeLoadingItems() {
        // Edits the list returned by getCurrentItems in place, then notifies the adapter.
        final List<IFlexItem> loadingItems = adapter.getItemsByType(1705);
        if (CommonUtils.isNotEmpty(loadingItems)) {
            List<IFlexItem> items = adapter.getCurrentItems();
            if (CommonUtils.isNotEmpty(items)) {
                items.removeAll(loadingItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void prepareLoading() {
        super.prepareLoading();
    }

    @Override
    protected void onEmpty() {
        super.onEmpty();
        // Removes the type 1705 items here too, so they do not stay on screen when there is no
        // content.
        removeLoadingItems();
    }

    @Override
    protected List<? extends IFlexItem> getInitialItems() {
        return getInitialPreviewItems();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Requires post, which a(Bundle) fills from the arguments.
        setTitle(post.getCategoryName());
    }

    @Override
    public boolean handleBackPress() {
        return super.handleBackPress();
    }

    @Override
    public void onShow() {
        super.onShow();
        // onPageShown is an empty hook here that runs after the base handling.
        onPageShown();
    }

    @Override
    protected void onContentLoaded(ContentData contentData) {
        super.onContentLoaded(contentData);
        final List<IFlexItem> videoPlayers = adapter.getItemsByType(1600);
        if (CommonUtils.isNotEmpty(videoPlayers)) {
            for (final IFlexItem video : videoPlayers) {
            }
        }
    }

    @Override
    protected boolean hasSettingPanel() {
        return getItemBuilder().supportsInlineVideo();
    }

    @Override
    protected List<? extends IFlexItem> getItems() {
        // Returns null when there is no cached data or the builder produces no items. The call
        // goes through loadDetailItems, so reload is true.
        DetailPostData detailFeedData = (DetailPostData) loadPostData(post.getId());
        if (detailFeedData != null) {
            Log.e("xxx", "onLoadCacheItems: data found for post: " + post);
            processContent(detailFeedData);
            List<IFlexItem> finalItems = new ArrayList<IFlexItem>();
            List<? extends IFlexItem> topItems = loadDetailItems(detailFeedData, true);
            if (CommonUtils.isNotEmpty(topItems)) {
                finalItems.addAll(topItems);
                return finalItems;
            }
        }

        Log.e("xxx", "onLoadCacheItems: no data found for post: " + post);
        return null;
    }

    @Override
    protected void onContentReady(ContentData contentData) {
        super.onContentReady(contentData);

        if (adapter.countItemsByType(1220) > 0 && adView == null) {
        }
    }

    private List<? extends IFlexItem> getInitialPreviewItems() {
        return getPostItems(true);
    }

    // removes the bookmark; returns whether the post is still bookmarked
    private boolean removeBookmark() {
        // Starts as true, so a null post or a failed write reports the post as still bookmarked.
        // markBookmarkChanged runs only when the write succeeds.
        boolean rs = true;
        if (post != null) {
            boolean success = CacheManager.getInstance().getBookmarks().setBookmark(post, false);
            if (success) {
                ListUtils.markBookmarkChanged(q());
                rs = false;
            } else {
                rs = true;
            }
        }
        return rs;
    }

    // adds the bookmark; returns whether the post is now bookmarked
    private boolean addBookmark() {
        // Starts as false, so a null post or a failed write reports the post as not bookmarked.
        boolean rs = false;
        if (post != null) {
            boolean success = CacheManager.getInstance().getBookmarks().setBookmark(post, true);
            if (success) {
                ListUtils.markBookmarkChanged(q());
                rs = true;
            } else {
                rs = false;
            }
        }
        return rs;
    }

    @Override
    public boolean isHandFreeEnabled() {
        return false;
    }

    @Override
    protected String getShareLink() {
        // Requires post, so this must not run before a(Bundle).
        return post.getSource();
    }

    @Override
    protected String getShareTitle() {
        return post.getTitle();
    }

    private void openInBrowser(String src) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
        // Does nothing when q() is not a BaseActivity. Otherwise it shows a message when no app
        // resolves the intent.
        if (q() instanceof BaseActivity) {
            if (intent.resolveActivity(p().getPackageManager()) != null) {
                a(intent);
            } else {
                showMessage(a(R.string.msg_no_activity_found));
            }
        }
    }

    @Override
    public void onDetailShown() {
        super.onDetailShown();
    }

    @Override
    public void onDetailHidden() {
        super.onDetailHidden();
    }

    protected List<? extends IFlexItem> loadDetailPageItems(DetailPostData data, final boolean reload, boolean isOffline) {
        // Items are seeded only when isOffline is set; both callers pass true. If the builder
        // returns no detail items, the preview items without the top component are used instead.
        List<IFlexItem> items = new ArrayList<IFlexItem>();
        if (isOffline) {
            List<? extends IFlexItem> initialItems = buildDetailItems(data);
            if (CommonUtils.isNotEmpty(initialItems)) {
                items.addAll(initialItems);
            } else {
                items.addAll(getPostItems(false));
            }
        }

        final DetailPostData finalData = data;

        // load extra data
        final Post post = finalData.getDetailPost();
        // The post passed on here is the data's detail post, which hides the field of the same
        // name. The runnable is skipped when q() is null.
        if (q() != null) {
            q().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyDetailData(finalData);
                    onPostLoaded(post, reload);
                }
            });
        }

        // The item builder gets the seeded list and returns the final one.
        return getItemBuilder().buildDetailPageItems(this, data, items, reload, isOffline);
    }

    private List<? extends IFlexItem> buildDetailItems(DetailPostData data) {
        return getItemBuilder().buildDetailItems(data);
    }

    public ItemBuilder getItemBuilder() {
        return getConfig().getItemBuilder();
    }

    private void applyDetailData(DetailPostData data) {
    }

    private List<? extends IFlexItem> loadDetailItems(DetailPostData data, boolean reload) {
        return loadDetailPageItems(data, reload, true);
    }

    // collects the post thumbnail and the adapter's image items of the given type, without duplicates
    List<ImageItem> collectGalleryItems(int topItemType) {
        // The thumbnail, when present, goes first, so it becomes gallery index 0. contains()
        // relies on ImageItem equality, so a thumbnail plus two images, one of them equal to the
        // thumbnail, yields two entries.
        List<ImageItem> galleryItems = null;
        if (post != null) {
            List<IFlexItem> items = new ArrayList<IFlexItem>();
            final String thumbUrl = post.getThumbBig();
            if (!TextUtils.isEmpty(thumbUrl)) {
                ImageItem imageItem = new ImageItem();
                imageItem.setLink(thumbUrl);
                items.add(imageItem);
            }

            List<IFlexItem> imageItems = adapter.getItemsByType(topItemType);
            if (CommonUtils.isNotEmpty(imageItems)) {
                items.addAll(imageItems);
            }

            // Returns null when post is null or nothing is collected. It can return an empty list
            // if none of the collected items are ImageItems.
            if (CommonUtils.isNotEmpty(items)) {
                galleryItems = new ArrayList<ImageItem>();
                for (IFlexItem item : items) {
                    if (item instanceof ImageItem) {
                        ImageItem imageItem = (ImageItem) item;
                        if (!galleryItems.contains(imageItem)) {
                            galleryItems.add(imageItem);
                        }
                    }
                }
            }
        }
        return galleryItems;
    }

    protected void onPageShown() {
    }

    @Override
    protected void openLink(final String src) {
        if (!getItemBuilder().handlesUrl(p(), src)) {
            // The item builder gets the first chance to handle the link. Any link ending in "mp4"
            // opens as video. Anything not starting with "http" is rejected, which lets both http
            // and https links reach the browser.
            if (src.endsWith("mp4")) {
                openVideo(src);
            } else if (!src.startsWith("http")) {
                showMessage(a(R.string.msg_link_invalid));
            } else {
                openInBrowser(src);
            }
        }
    }

    private void openVideo(String url) {
        // Unlike openInBrowser, this fails silently when no app can handle the video.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri videoUri = Uri.parse(url);
        intent.setDataAndType(videoUri, "video/*");
        if (q() instanceof BaseActivity && intent.resolveActivity(p().getPackageManager()) != null) {
            a(intent);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        bookmarkButton = findView(R.id.ib_bookmark);
        shareButton = findView(R.id.ib_share);
        if (post != null) {
            // Without post, bookmarked stays false and the icon is not set here.
            bookmarked = CacheManager.getInstance().getBookmarks().isBookmarked(post.getId());
            updateBookmarkIcon(bookmarked);
        }

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addBookmark and removeBookmark return the new state, so the icon follows what
                // was actually stored.
                bookmarked = !bookmarked ? addBookmark() : removeBookmark();
                updateBookmarkIcon(bookmarked);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView(v);
            }
        });
    }

    protected List<? extends IFlexItem> getPostItems(boolean addTopComponent) {
        // addTopComponent is true only for the initial preview. The fallback paths pass false.
        return getItemBuilder().buildPreviewItems(p(), post, addTopComponent);
    }

    private void updateBookmarkIcon(boolean bookmarked) {
        bookmarkButton.setImageResource(bookmarked ? R.drawable.ic_bookmark_white
                : R.drawable.ic_unbookmark_white);
    }

    @Override
    protected List<? extends IFlexItem> preprocessItems(List<? extends IFlexItem> originalItems) {
        List<IFlexItem> items = new ArrayList<IFlexItem>();

        // Loaded detail data wins, built with reload false. Without it, originalItems is kept only
        // when it has more than one item. For example, a single item is replaced by the preview
        // items and an error TextItem with text color 1.
        DetailPostData data = loadDetailData();
        if (data != null) {
            Log.e("xxx", "onLoadOnlineItems: Sync db -> " + processContent(data));
            List<? extends IFlexItem> topItems = loadDetailPageItems(data, false, true);
            if (CommonUtils.isNotEmpty(topItems)) {
                items.addAll(topItems);
                return items;
            }
        }

        if (CommonUtils.isNotEmpty(originalItems) && originalItems.size() > 1) {
            items.addAll(originalItems);
        } else {
            items.addAll(getPostItems(false));
            q().getResources().getDimensionPixelSize(R.dimen.margin_normal);
            TextItem errorItem = new TextItem();
            errorItem.setText(a(R.string.text_load_post_detail_error));
            errorItem.setTextColor(1);
            items.add(errorItem);
        }
        return items;
    }
}
