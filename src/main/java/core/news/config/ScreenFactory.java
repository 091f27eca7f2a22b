/*
 * An abstract factory that gives screen classes, the data API and the item and tab builders to the
 * rest of the app. Subclasses must provide the six abstract members; the rest have defaults that
 * can be overridden. The open methods start activities through startIntentOnce, and only when the
 * activity reports it can launch. prepareItems resets Post view types on list items before
 * display.
 */
package core.news.config;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import core.news.adapter.ItemFilter;
import core.news.adapter.item.ImageItem;
import core.news.api.NewsApi;
import core.news.data.base.IFlexItem;
import core.news.data.category.Category;
import core.news.data.post.DetailPostData;
import core.news.data.post.Post;
import core.news.screen.BaseActivity;
import core.news.screen.bookmark.BookmarkActivity;
import core.news.screen.bookmark.fragment.BookmarkAdapter;
import core.news.screen.bookmark.fragment.BookmarkGridAdapter;
import core.news.screen.bookmark.fragment.BookmarkListAdapter;
import core.news.screen.gallery.ImageGalleryActivity;
import core.news.screen.list.ContentListFragment;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ScreenFactory {

    public abstract Class<?> getSplashClass();

    public abstract Class<?> getMainClass();

    public abstract NewsApi getApi();

    public abstract TabViewBuilder getTabBuilder();

    public abstract ItemBuilder getItemBuilder();

    public abstract Class<?> getPostListClass();

    public AdProviderFactory createAdProviderFactory() {
        return new AdProviderFactory();
    }

    public Class<?> getBookmarkClass() {
        return BookmarkActivity.class;
    }

    /**
     * The detail data type defaults to DetailPostData, and getPostClass defaults to Post.
     */
    public Class getDetailDataClass() {
        return DetailPostData.class;
    }

    public String getDetailPostKey() {
        return "mDetailPost";
    }

    public Class getPostClass() {
        return Post.class;
    }

    /**
     * Items are reset for the Post class unless the fragment is also a BookmarkAdapter.
     */
    public void prepareItems(ContentListFragment fragment, List<? extends IFlexItem> items) {
        if (!(fragment instanceof BookmarkAdapter)) {
            ItemFilter.resetViewType(items, Post.class);
        }
    }

    /**
     * Tab indexes start at 1 in these helpers, so the third tab is index 3.
     */
    public void openFirstTab(BaseActivity activity) {
        openTab(activity, 1);
    }

    public void openSecondTab(BaseActivity activity) {
        openTab(activity, 2);
    }

    public void openThirdTab(BaseActivity activity) {
        openTab(activity, 3);
    }

    public void openTab(BaseActivity activity, int index) {
        openWithCategory(activity, index, null);
    }

    /**
     * With the default getBookmarkClass, every tab index opens BookmarkActivity, with the index
     * under "data". Nothing happens when the bookmark class is null or the activity cannot launch,
     * and a null activity throws. A category that is not Parcelable throws ClassCastException at
     * the cast.
     */
    public void openWithCategory(BaseActivity activity, int index, Category category) {
        if (getBookmarkClass() != null && activity.isCanLaunch()) {
            Intent intent = new Intent(activity, getBookmarkClass());
            intent.putExtra("data", index);
            if (category != null) {
                intent.putExtra("category", (Parcelable) category);
            }
            activity.startIntentOnce(intent);
        }
    }

    public void openPosts(BaseActivity activity, List<? extends Post> posts) {
        openPostList(activity, posts, null);
    }

    /**
     * The raw ArrayList cast throws ClassCastException for any other List type. The index is
     * passed without a check against the list size.
     */
    public void openImageGallery(BaseActivity activity, List<ImageItem> imageItems, int index) {
        if (activity != null && CommonUtils.isNotEmpty(imageItems) && activity.isCanLaunch()) {
            Intent intent = new Intent(activity, ImageGalleryActivity.class);
            intent.putParcelableArrayListExtra("image_items", (ArrayList) imageItems);
            intent.putExtra("img_index", index);
            activity.startIntentOnce(intent);
        }
    }

    public void openPostList(BaseActivity activity, List<? extends Post> posts, Bundle param) {
        // A null activity, a null post-list class or an empty list opens nothing.
        if (activity != null && activity.isCanLaunch() && getPostListClass() != null && CommonUtils.isNotEmpty(posts)) {
            Intent intent = new Intent(activity, getPostListClass());
            if (param != null) {
                // The extras from param are added first, so a "posts" key in param is replaced by
                // the list below.
                intent.putExtras(param);
            }
            intent.putParcelableArrayListExtra("posts", (ArrayList) posts);
            activity.startIntentOnce(intent);
        }

    }

    /**
     * The default adapter, with grid and list variants in the next two methods.
     */
    public BookmarkAdapter createBookmarkAdapter() {
        return new BookmarkAdapter();
    }

    public BookmarkAdapter createBookmarkGridAdapter() {
        return new BookmarkGridAdapter();
    }

    public BookmarkAdapter createBookmarkListAdapter() {
        return new BookmarkListAdapter();
    }
}
