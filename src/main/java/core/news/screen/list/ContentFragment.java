/*
 * Loads a list of content items off the main thread and merges each page into one ContentData held
 * by the fragment. load, autoLoad and loadMore all go through startLoading, which cancels any
 * running task, shows the loading view for fresh loads, runs processContent(getRequest()) in the
 * background and then, on the main thread, replaces or appends the items and records whether more
 * pages can follow. The refreshing and loadingMore flags choose between replacing and appending
 * and are read by getLoadExtras. onContentLoaded then routes to onContentReady or onEmpty.
 */
package core.news.screen.list;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.screen.BaseFragment;
import core.news.util.CommonUtils;

import java.util.List;

public abstract class ContentFragment extends BaseFragment {

    /**
     * Created on the first finished load and null until then, so getContent can return null.
     */
    private ContentData content;

    @SuppressLint("StaticFieldLeak")
    private void startLoading() {
        // Only one task is tracked. A cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so a superseded load never writes into content.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Void, ContentData>() {

            @Override
            protected void onPreExecute() {
                prepareLoading();
            }

            @Override
            protected ContentData doInBackground(Void... params) {
                ContentData data = null;
                try {
                    // Any Throwable is swallowed and becomes a null result, which onPostExecute
                    // treats like an empty page.
                    data = processContent(getRequest());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(ContentData data) {
                // Results are applied only when w() is true; otherwise content, loadTask and
                // loadingMore are left unchanged.
                if (w()) {
                    if (content == null) {
                        content = new ContentData();
                    }
                    if (data != null) {
                        List<IFlexItem> newItems = data.getItems();
                        // While refreshing, an empty page replaces the items only when empty
                        // results are not allowed. Otherwise new items are appended, e.g. 20
                        // loaded plus a 10-item page gives 30.
                        if (refreshing) {
                            if (data.hasData() || !isEmptyAllowed()) {
                                content.setData(newItems);
                            }
                        } else {
                            content.addData(newItems);
                        }
                    }
                    // An empty page or a failed load turns off paging, so canLoadMore() then
                    // returns false.
                    boolean canLoadMore = data != null && data.hasData();
                    content.setCanLoadMore(canLoadMore);
                    onContentLoaded(data);
                    loadTask = null;
                    // loadingMore is cleared only after onContentLoaded, so hooks called from
                    // there still see it true.
                    if (loadingMore) {
                        loadingMore = false;
                    }
                }
            }
        };
        // Runs on the shared thread pool, in parallel with other AsyncTasks rather than queued
        // behind them.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private AsyncTask<Void, Void, ContentData> loadTask;

    protected View loadingView;

    @Override
    public void e() {
        super.e();
        // Leaving e() with a task still running cancels it, so its results are never applied.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    protected ContentData processContent(ContentData result) {
        return result;
    }

    @Override
    public void onItemsLoaded(int viewType, List<? extends IFlexItem> items) {
        super.onItemsLoaded(viewType, items);
        // Null or empty items start a new load, which covers processData being given content with
        // nothing in it.
        if (!CommonUtils.isNotEmpty(items)) {
            autoLoad();
        }
    }

    protected void load(boolean pullToRefresh) {
        startLoading();
    }

    public ContentData getContent() {
        return content;
    }

    protected void autoLoad() {
        load(false);
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // The loading view is only shown for a fresh load, not while loading more.
    protected void prepareLoading() {
        if (!loadingMore) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected ContentData getRequest() {
        return null;
    }

    protected boolean isEmptyAllowed() {
        return false;
    }

    protected void onEmpty() {
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    public void setRefreshEnabled(boolean enabled) {
    }

    protected void enableLoadMore() {
        if (content != null) {
            content.setCanLoadMore(true);
        }
    }

    protected boolean loadingMore;

    protected boolean refreshing;

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The first load starts here, after super.d has run.
        autoLoad();
    }

    protected Bundle getLoadExtras() {
        Bundle args = new Bundle();
        // These keys carry the current paging state for subclasses that build a request from it.
        args.putBoolean("load_more", isLoadingMore());
        args.putBoolean("refresh", isRefreshing());
        args.putBoolean("first_page", isFirstPage());
        return args;
    }

    protected boolean isFirstPage() {
        return false;
    }

    @Override
    public boolean shouldNotifyData() {
        return false;
    }

    @Override
    public void reload() {
        scrollToPosition(0);
    }

    public void scrollToPosition(int position) {
    }

    protected boolean canLoadMore() {
        // False until the first load has finished, because content is still null.
        return content != null && content.canLoadMore();
    }

    protected void loadMore() {
        // The flag is set before the task starts so that prepareLoading, run in onPreExecute, sees
        // it and keeps the loading view hidden.
        loadingMore = true;
        startLoading();
    }

    protected void onContentLoaded(ContentData data) {
        hideLoading();
        boolean hasData = data != null && data.hasData();
        if (hasData) {
            onContentReady(data);
        } else {
            // When this is reached from onPostExecute, content has already been created, so
            // content.hasData() is called on a non-null object.
            if (!isEmptyAllowed() || !content.hasData()) {
                // Null data, for example after a failed load, also lands here. When empty results
                // are allowed, the empty state shows only while nothing has been loaded.
                onEmpty();
            }
        }
    }

    protected void onContentReady(ContentData data) {
    }

}
