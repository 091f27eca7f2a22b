/*
 * Loads saved posts filtered by a post type and an optional category taken from the "category"
 * fragment argument, instead of bookmarks. Posts of type 1 are handled here, and
 * BookmarkListAdapter switches to type 10 by overriding getPostType. Single and bulk deletes go by
 * that type through deleteById and deleteByType, so they act on the set getRequest loads. Only
 * type 10 shows a keep-bookmarks checkbox, whose value reaches deleteItems through
 * deleteAllBookmarks. onBookmarksChanged does nothing, so a bookmark change does not reload this
 * list.
 */
package core.news.screen.bookmark.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import bao.dientu.android.R;

import core.news.adapter.item.EmptyStateItem;
import core.news.cache.CacheManager;
import core.news.data.ContentData;
import core.news.data.category.Category;
import core.news.data.post.Post;
import core.news.screen.bookmark.BookmarkActivity;
import core.news.util.CommonUtils;

import java.util.List;

public class BookmarkGridAdapter extends BookmarkAdapter {

    private Category category;

    /**
     * Starts true and lives on the instance, so a choice made in one dialog is the default in the
     * next; for type 1 the checkbox is hidden and the value stays true.
     */
    private boolean keepBookmarks = true;

    private boolean isRecentType() {
        return getPostType() == 10;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Reads the "category" parcelable put there by BookmarkActivity.createCategoryFragment;
        // the screen title is replaced only when a category is present.
        final Bundle arguments = l();
        if (arguments != null) {
            category = (Category) arguments.getParcelable("category");
            if (category != null && q() instanceof BookmarkActivity) {
                ((BookmarkActivity) q()).setScreenTitle(getTitle());
            }
        }
    }

    @Override
    protected ContentData getRequest() {
        // "0" is used without a category. deleteItems uses the same fallback, so delete-all covers
        // the set that was loaded.
        String categoryId = category != null ? category.getId() : "0";
        List<Post> offlinePosts = CacheManager.getInstance()
                .getPostDao()
                .getPosts(getCategoryId(),
                        categoryId,
                        getCategoryClass(),
                        getPostType());
        if (CommonUtils.isNotEmpty(offlinePosts)) {
            Log.e("xxx", "onLoadItems offline: " + offlinePosts.size());
            for (Post post : offlinePosts) {
                post.setUseDefaultAction(true);
            }
        }

        return new ContentData(offlinePosts);
    }

    @Override
    protected EmptyStateItem createEmptyItem() {
        EmptyStateItem item = super.createEmptyItem();
        item.setDesc(a(R.string.msg_offline_empty));
        return item;
    }

    @Override
    public boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected void onContentLoaded(ContentData data) {
        super.onContentLoaded(data);
        Log.e("xxx", "count: " + CacheManager.getInstance().getPostDao().countDownloaded("0"));
    }

    @Override
    public String getTitle() {
        return category != null ? category.getTitle() : super.getTitle();
    }

    @Override
    protected void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(q(), 5);
        LayoutInflater inflater = LayoutInflater.from(p());
        final View layout = inflater.inflate(R.layout.news_dialog_offline_delete_all, null);
        CheckBox chkBox = layout.findViewById(R.id.chk_box_keep_bookmark);

        // Example: getPostType() 10 shows the checkbox set to keepBookmarks; getPostType() 1 hides
        // it and the field is passed as is.
        if (isRecentType()) {
            chkBox.setChecked(keepBookmarks);
            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    keepBookmarks = isChecked;
                }
            });
        } else {
            chkBox.setVisibility(View.GONE);
        }
        builder.setView(layout);

        builder.setPositiveButton(a(R.string.delete_all),
                new DialogInterface.OnClickListener()

                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllBookmarks(keepBookmarks);
                    }
                });

        builder.setNegativeButton(a(R.string.cancel), null);
        builder.show();
    }

    @Override
    protected void onBookmarksChanged() {
    }

    protected int getPostType() {
        return 1;
    }

    @Override
    protected void removeBookmark(Post post) {
        if (post != null) {
            CacheManager cacheManager = CacheManager.getInstance();
            if (cacheManager != null) {
                // Deletes by id and post type without the isBookmarked check the base class makes.
                cacheManager.getPostDao().deleteById(post.getId(), getPostType());
            }
        }
    }

    @Override
    protected int deleteItems(boolean keepBookmarks) {
        int count = 0;

        CacheManager cacheManager = CacheManager.getInstance();
        if (cacheManager != null) {
            String categoryId = category == null ? "0" : category.getId();
            count = cacheManager.getPostDao().deleteByType(keepBookmarks, categoryId, getPostType());
        }
        return count;
    }

    @Override
    protected void onDeleteFinished(boolean keepBookmarks) {
        super.onDeleteFinished(keepBookmarks);

        // The adapter was cleared in onPreExecute, so load(true) fetches the list again; with type
        // 1 the field stays true and this reload always happens.
        if (keepBookmarks) {
            load(true);
        }
    }
}
