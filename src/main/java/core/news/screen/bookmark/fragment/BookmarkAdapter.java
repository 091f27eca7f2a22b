/*
 * Shows bookmarked posts read from CacheManager's post DAO and lets the user remove them one at a
 * time by swiping, with undo, or all at once. Swipes are accepted only while the action layout is
 * open. A swiped post leaves the adapter at once but is kept in pendingPosts and only leaves the
 * cache when another swipe, an item click, a menu or cancel click, or J() commits it. Delete-all
 * clears the adapter, commits any pending post and calls deleteItems off the UI thread; subclasses
 * change the query, the single delete and the bulk delete through getRequest, removeBookmark and
 * deleteItems. State is pushed to the screen through BookmarkActivity casts of q().
 */
package core.news.screen.bookmark.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.a_2;
import android.support.v7.widget.al;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.a.ItemHolder;
import core.news.adapter.a.TextDescHolder;
import core.news.adapter.item.EmptyStateItem;
import core.news.cache.CacheManager;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.screen.BaseActivity;
import core.news.screen.bookmark.BookmarkActivity;
import core.news.screen.list.ProviderListFragment;
import core.news.util.CommonUtils;
import core.news.util.ListUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class BookmarkAdapter extends ProviderListFragment {

    protected ImageButton deleteAllButton;
    protected ImageButton cancelButton;
    protected ImageButton undoButton;
    protected View actionLayout;
    protected TextView titleView;
    /**
     * Mirrors whether actionLayout is VISIBLE and gates swiping in swipeCallback.
     */
    protected boolean actionsVisible;
    /**
     * Set by a swipe or a finished delete-all and never reset here; J() checks it to call
     * storeValue.
     */
    private boolean hasPendingDelete;
    /**
     * Adapter position to swiped post; addPendingPost empties it before each put, so it never
     * holds more than one entry.
     */
    private SortedMap<Integer, Post> pendingPosts;
    /**
     * When super.p has run for a holder, the adapter re-checks emptiness and the action menu is
     * hidden once nothing is left.
     */
    private al itemAnimator = new al() {
        @Override
        public void p(RecyclerView.w holder) {
            super.p(holder);

            adapter.checkEmpty();
            if (adapter.isEmpty()) {
                setBookmarkMenuVisible(false);
            }
        }
    };
    private a_2.a_3 swipeCallback = new a_2.a_3() {

        @Override
        public int a(RecyclerView recyclerView, RecyclerView.w viewHolder) {
            // TextDescHolder rows and every row while the action layout is closed get b(0, 0);
            // only other rows while it is open get b(0, 16).
            return actionsVisible && !(viewHolder instanceof TextDescHolder) ? b(0, 16) : b(0, 0);
        }

        @Override
        public void a(RecyclerView.w viewHolder, int direction) {
            // A non-Post item is removed too, but without a pending entry undo cannot bring it
            // back.
            int position = viewHolder.getAdapterPosition();
            final IFlexItem item = adapter.getItem(position);
            if (item instanceof Post) {
                addPendingPost(position, (Post) item);
            }
            adapter.removeItem(position);
        }

        @Override
        public boolean b() {
            return true;
        }

        @Override
        public boolean a() {
            return false;
        }

        @Override
        public boolean b(RecyclerView recyclerView, RecyclerView.w viewHolder, RecyclerView.w target) {
            return true;
        }
    };

    /**
     * An earlier pending post is deleted before the new one is stored. Example: swipe post A at
     * position 2, then post B at 5; A goes to deletePost and the map becomes {5: B}.
     */
    private void addPendingPost(int index, Post post) {
        if (pendingPosts == null) {
            pendingPosts = new TreeMap<>();
        } else {
            if (pendingPosts.size() > 0) {
                for (Integer key : pendingPosts.keySet()) {
                    Post pending = pendingPosts.get(key);
                    if (pending != null) {
                        deletePost(pending);
                    }
                }
                pendingPosts.clear();
            }
        }

        pendingPosts.put(index, post);
        showUndoMessage(post.getTitle());
        hasPendingDelete = true;
    }

    private void showUndoMessage(String title) {
        titleView.setText(String.format(a(R.string.msg_del_temp), title));
        undoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the name this commits the pending posts: each goes to deletePost and the map is
     * emptied.
     */
    private void discardPending() {
        commitPending(false);
    }


    private void updateBookmarkMenu() {
        if (q() instanceof BookmarkActivity) {
            ((BookmarkActivity) q()).setActionMenuSelected(actionLayout.getVisibility() == View.VISIBLE);
        }
    }

    private void toggleActions() {
        actionLayout.setVisibility(actionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        actionsVisible = actionLayout.getVisibility() == View.VISIBLE;
        updateBookmarkMenu();
    }

    private void undoDelete() {
        if (pendingPosts != null && pendingPosts.size() > 0) {
            // A single remaining item while isEmpty() is true is cleared first, so restored posts
            // are inserted into an empty adapter.
            if (adapter.getItemCount() == 1 && adapter.isEmpty()) {
                adapter.clear();
            }
            // TreeMap keys iterate in ascending position order.
            adapter.insertItems(pendingPosts);
            pendingPosts.clear();
            if (!adapter.isEmpty()) {
                setBookmarkMenuVisible(true);
            }
        }
        showUndoGuide();
    }

    private void showUndoGuide() {
        titleView.setText(a(R.string.undo_guide));
        undoButton.setVisibility(View.GONE);
    }

    /**
     * Synchronized because it runs on the UI thread through discardPending and on a background
     * thread from deleteAllBookmarks. With true each post is removed from the cache on the calling
     * thread; with false each is handed to deletePost asynchronously.
     */
    private synchronized void commitPending(boolean deleteFromCache) {
        boolean hasPending = false;
        if (pendingPosts != null && pendingPosts.size() > 0) {
            for (Integer key : pendingPosts.keySet()) {
                Post pending = pendingPosts.get(key);
                if (pending != null) {
                    if (deleteFromCache) {
                        removeFromCache(pending);
                    } else {
                        deletePost(pending);
                    }
                }
            }
            pendingPosts.clear();
            hasPending = true;
        }
        Log.e("xxx", "checkCacheItemsAndDelete. Has checked: " + hasPending);
    }

    /**
     * Unlike toggleActions this sets a fixed state and also shows or hides the activity's menu
     * button.
     */
    private void setActionsVisible(boolean actionsVisible) {
        if (actionLayout != null) {
            actionLayout.setVisibility(actionsVisible ? View.VISIBLE : View.GONE);
        }
        setBookmarkMenuVisible(actionsVisible);
        updateBookmarkMenu();
    }

    private void setBookmarkMenuVisible(boolean visible) {
        if (q() instanceof BookmarkActivity) {
            ((BookmarkActivity) q()).setActionMenuVisible(visible);
        }
    }

    @Override
    public void H() {
        super.H();
        // A bookmark change reported by ListUtils reloads the list through onBookmarksChanged.
        if (ListUtils.isBookmarkChanged(q())) {
            onBookmarksChanged();
        }
    }

    @Override
    public void J() {
        super.J();
        // Pending swipes are committed before hasPendingDelete is checked, so a swipe that was
        // never undone still reaches the cache.
        discardPending();
        if (hasPendingDelete) {
            storeValue(this, BookmarkActivity.class);
        }
    }

    @Override
    public void onItemClick(View view, ItemHolder holder) {
        super.onItemClick(view, holder);
        // Clicking an item commits any pending swipe, ending the chance to undo it.
        discardPending();
        showUndoGuide();
    }

    protected void deletePost(final Post post) {
        // removeFromCache runs on THREAD_POOL_EXECUTOR; onDeleteSuccess runs only when w() is true
        // and the result is not null.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return removeFromCache(post);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (w() && integer != null) {
                    onDeleteSuccess();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected ContentData getRequest() {
        ContentData data;
        // Returns null when the config gives no post class or detail key; otherwise every bookmark
        // is marked for the default action and given view type 20.
        if (getCategoryClass() != null && getCategoryId() != null) {
            List<Post> posts = CacheManager.getInstance().getPostDao().getBookmarks(getCategoryId(), getCategoryClass());
            if (CommonUtils.isNotEmpty(posts)) {
                for (Post post : posts) {
                    post.setUseDefaultAction(true);
                    post.setViewType(20);
                }
            }
            data = new ContentData(posts);
        } else {
            data = null;
        }

        return data;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // A refresh always closes the action layout and hides the menu button.
        setActionsVisible(false);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected boolean isEmptyAllowed() {
        // An empty load shows the screen's empty text.
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Swipe-to-delete support for the list
        new a_2(swipeCallback).a(recyclerView);

        recyclerView.setItemAnimator(itemAnimator);

        return super.createLayoutManager();
    }

    @Override
    protected EmptyStateItem createEmptyItem() {
        EmptyStateItem item = super.createEmptyItem();
        item.setDesc(a(R.string.msg_bookmark_empty));
        return item;
    }

    @Override
    public boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_bookmark;
    }

    /**
     * The return value is 0 in every case; only removeBookmark, which subclasses override, changes
     * what is deleted.
     */
    protected int removeFromCache(Post pending) {
        if (pending != null) {
            removeBookmark(pending);
        }
        return 0;
    }

    @Override
    protected void onContentLoaded(ContentData data) {
        super.onContentLoaded(data);
        // The menu button shows only when the loaded items are not empty.
        if (q() instanceof BookmarkActivity) {
            ((BookmarkActivity) q()).setActionMenuVisible(CommonUtils.isNotEmpty(data.getItems()));
        }
    }

    protected String getCategoryId() {
        return getConfig().getDetailPostKey();
    }

    protected Class getCategoryClass() {
        return getConfig().getPostClass();
    }

    public String getTitle() {
        return a(R.string.bookmarked_news);
    }

    /**
     * The action layout is toggled before pending swipes are committed.
     */
    public void onBookmarkMenuClick() {
        prepareActionMode();
        discardPending();
    }

    protected void prepareActionMode() {
        toggleActions();
        // Closing the action layout resets the status text and hides the undo button.
        if (!actionsVisible) {
            showUndoGuide();
        }
    }

    protected void onDeleteSuccess() {

    }

    protected void showDeleteAllDialog() {
        ((BaseActivity) q()).showConfirmDialog(String.format(
                a(R.string.msg_del_all), getTitle()),
                new DialogInterface.OnClickListener()

                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The base deleteItems ignores this flag.
                        deleteAllBookmarks(false);
                    }
                });
    }

    protected void onBookmarksChanged() {
        load(true);
    }

    protected void removeBookmark(Post post) {
        if (post != null) {
            CacheManager cacheManager = CacheManager.getInstance();
            // A post that is no longer bookmarked is left alone, so a repeated removal makes no
            // DAO call.
            if (cacheManager != null && cacheManager.getPostDao().isBookmarked(post.getId())) {
                cacheManager.getPostDao().removeBookmark(post.getId());
            }
        }
    }

    protected void deleteAllBookmarks(final boolean keepBookmarks) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                adapter.clear();
                showLoading();
                prepareActionMode();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Pending swipes are removed synchronously here, ahead of the bulk delete, so none
                // is left behind.
                commitPending(true);
                return deleteItems(keepBookmarks);
            }

            @Override
            protected void onPostExecute(Integer deletedCount) {
                // deleteItems returns an int, so the boxed count is never null; when w() is false,
                // hideLoading and onDeleteFinished are skipped.
                if (w() && deletedCount != null) {
                    Log.d("BookmarkFragment", "onPostExecute() called with: " + "integer = [" + deletedCount + "]");
                    if (deletedCount > 0) {
                        ((BaseActivity) q()).showShortMessage(a(R.string.msg_del_all_success));
                    }
                    hideLoading();
                    onDeleteFinished(keepBookmarks);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void initViews() {
        super.initViews();

        actionLayout = findView(R.id.layout_action);
        // tv_status and ib_undo are used without null checks, so the fragment layout must contain
        // them; the delete-all and cancel buttons are optional.
        titleView = rootView.findViewById(R.id.tv_status);
        titleView.setText(a(R.string.undo_guide));
        undoButton = rootView.findViewById(R.id.ib_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoDelete();
            }
        });

        deleteAllButton = rootView.findViewById(R.id.ib_del_all);
        if (deleteAllButton != null) {
            deleteAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAllDialog();
                }
            });
        }
        cancelButton = rootView.findViewById(R.id.ib_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel commits pending swipes first, then toggles the action layout.
                    discardPending();
                    prepareActionMode();
                }
            });
        }
    }

    protected int deleteItems(boolean keepBookmarks) {
        int count = 0;
        CacheManager cacheManager = CacheManager.getInstance();
        if (cacheManager != null) {
            count = cacheManager.getPostDao().deleteBookmarks();
        }
        return count;
    }

    protected void onDeleteFinished(boolean keepBookmarks) {
        if (adapter != null) {
            adapter.checkEmpty();
        }

        setActionsVisible(false);
        // Makes J() call storeValue even when no single swipe happened.
        hasPendingDelete = true;
    }
}
