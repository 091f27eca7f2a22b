/*
 * Base list screen that shows loaded content in a RecyclerView through a ContentAdapter and pages
 * more in as the user scrolls near the end. initListeners must run first: it finds the swipe
 * layout and RecyclerView and sets the layout manager. initData then adds the scroll listener and
 * creates the adapter through loadInitialData. Each loaded page loses posts already on screen
 * (processContent), is turned into rows for the current view type (buildItems), optionally with
 * ads mixed in by OtherAppManager, and is appended in onContentReady. Ad rows follow the fragment
 * lifecycle: they are resumed when visible, paused when paused or hidden, and released with the
 * view.
 */
package core.news.screen.list;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import bao.dientu.android.R;

import core.news.adapter.ContentAdapter;
import core.news.adapter.ItemFilter;
import core.news.adapter.a.AdvertItem;
import core.news.adapter.a.ItemHolder;
import core.news.adapter.item.EmptyStateItem;
import core.news.ads.OtherAppManager;
import core.news.ads.config.AdConfig;
import core.news.ads.config.AdPrimaryConfig;
import core.news.ads.config.AdSecondaryConfig;
import core.news.ads.nativeads.NewsItemHolder;
import core.news.cache2.PostCache;
import core.news.config.AdProviderFactory;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.data.post.PostGroup;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;
import core.news.util.ListUtils;
import core.news.util.UiUtils;
import core.news.view.PagerRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of content list page
 *
 */
public abstract class ContentListFragment extends ContentFragment implements SwipeRefreshLayout.OnRefreshListener, ItemHolder.AttachListener, ItemHolder.ClickListener, ItemHolder.TouchListener {

    private static final String TAG = ContentListFragment.class.getSimpleName();
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ContentAdapter adapter;
    /**
     * Read from the "resolve_scroll" argument in onCreate and cleared by the first onContentReady;
     * nothing else here reads it.
     */
    private boolean resolveScroll;

    /**
     * Rebinds only rows that currently have a laid-out holder, then for a PagerRecyclerView
     * scrolls a page up; used after a change to portrait.
     */
    private void refreshVisibleItems() {
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Positions without a laid-out view return null and are skipped, so off-screen
                // rows are not rebound until they scroll in.
                ItemHolder holder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    adapter.notifyItemChanged(i);
                }
            }
            if (recyclerView instanceof PagerRecyclerView) {
                ((PagerRecyclerView) recyclerView).scrollPageUp();
            }
        }
    }

    /**
     * Tells each attached NewsItemHolder that it is bound and on screen; runs on resume and after
     * scrolling settles.
     */
    private void dispatchChildVisible() {
        if (recyclerView != null && adapter != null) {
            int visibleChildCount = recyclerView.getChildCount();
            for (int i = 0; i < visibleChildCount; i++) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof NewsItemHolder) {
                    ((NewsItemHolder) holder).onItemBound();
                }
            }
        }
    }

    private void clearAdapter() {
        if(recyclerView != null && adapter != null) {
            // A null adapter makes the RecyclerView drop the views and holders that belonged to
            // the old adapter.
            recyclerView.setAdapter(null);
        }
    }

    private void setPagingEnabled(boolean shouldEnable) {
        if(recyclerView instanceof PagerRecyclerView) {
            ((PagerRecyclerView) recyclerView).setEnablePaging(shouldEnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchChildVisible();
        // Hidden pages, such as ones off screen in a pager, keep their ads paused on resume.
        if (getUserVisibleHint()) {
            resumeAds();
        }
    }

    @Override
    public void onPause() {
        // Ads are paused before the superclass pause runs.
        pauseAds();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(isAdsEnabled()) {
            // Only lists with ads on detach their adapter at destroy.
            clearAdapter();
        }
        super.onDestroy();
    }

    @Override
    protected ContentData processContent(ContentData data) {
        if (!refreshing && data != null) {
            List<IFlexItem> items = data.getItems();
            List<IFlexItem> duplicateItems = new ArrayList<>();
            if (adapter.getItems() != null) {
                List<IFlexItem> originItems = adapter.getItems();
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    IFlexItem item = originItems.get(i);
                    if (item instanceof Post && items.contains(item)) {
                        duplicateItems.add(item);
                    }
                }
                items.removeAll(duplicateItems);
                data.setData(items);
            }
        }
        return data;
    }

    @Override
    public void onItemsLoaded(int what, List<? extends IFlexItem> data) {
        super.onItemsLoaded(what, data);
        // handle data view changed
        onDataCountChanged(what);
        if (CommonUtils.isNotEmpty(data)) {
            adapter.setItems(buildItems(what, data));
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            resolveScroll = args.getBoolean("resolve_scroll", false);
        }
    }

    @Override
    public void onItemTouch(MotionEvent event, ItemHolder holder) {

    }

    @Override
    public void onItemClick(View v, ItemHolder holder) {

    }

    @Override
    public void onAttach(ItemHolder holder) {

    }

    @Override
    public void onDetach(ItemHolder holder) {

    }

    /**
     * The fragment itself receives click, touch and attach callbacks. The empty-state row is set
     * before the items so the adapter can fall back to it.
     */
    protected void setupAdapter(List<? extends IFlexItem> items) {
        adapter = createAdapter();
        adapter.setClickListener(this);
        adapter.setTouchListener(this);
        adapter.setAttachListener(this);
        adapter.setEmptyItem(createEmptyItem());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void load(boolean force) {
        // A forced load clears the rows first, so isFirstPage reports true for the request.
        if(force && adapter != null) {
            adapter.clearItems();
        }
        super.load(force);
    }

    @Override
    protected void prepareLoading() {
        // The full-screen loader appears only when nothing is shown; a refresh relies on the swipe
        // indicator instead.
        if (!refreshing) {
            if (adapter == null || adapter.isEmpty()) {
                showLoading();
            }
        }
    }

    @Override
    protected void onEmpty() {
        adapter.clearItems();
        adapter.addEmptyItem();
        onDataCountChanged(ReaderSettings.getInstance().getViewType());
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void onContentLoaded(ContentData data) {
        // A refresh that returns data discards the old rows before the superclass appends the new
        // page. A refresh with no data keeps the old rows on screen.
        if(refreshing && data != null && data.hasData()) {
            adapter.clearItems();
        }
        super.onContentLoaded(data);
        // refreshing is cleared only after the superclass runs, so code reached from it still sees
        // the refresh state.
        if(refreshing) {
            refreshing = false;
        }
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.invalidate();
        }
    }

    @Override
    protected boolean isFirstPage() {
        // Also true when the adapter reports itself empty while holding rows, such as only the
        // empty-state row.
        return adapter == null || adapter.getItemCount() == 0 || adapter.isEmpty();
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    protected RecyclerView findRecyclerView() {
        return findView(R.id.recycler_view);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected void onRecyclerViewCreated() {
        // add item decoration ...
    }

    /**
     * Setting refreshing makes processContent skip de-duplication and onContentLoaded clear the
     * old rows. load(false) keeps the current rows visible until the new ones arrive, and the post
     * cache is cleared after the load is started.
     */
    protected void refreshData() {
        refreshing = true;
        if(adapter == null || adapter.isEmpty()) {
            showLoading();
        }
        load(false);
        PostCache.getInstance().clear();
    }

    protected ContentAdapter createAdapter() {
        return new ContentAdapter();
    }

    protected void loadInitialData() {
        setupAdapter(getInitialItems());
        onDataCountChanged(ReaderSettings.getInstance().getViewType());
    }

    protected List<? extends IFlexItem> getInitialItems() {
        return null;
    }

    /**
     * Number of rows left below the last visible one at which canLoadMore starts the next page.
     */
    protected int getPreloadThreshold() {
        return 2;
    }

    protected EmptyStateItem createEmptyItem() {
        EmptyStateItem item = new EmptyStateItem();
        item.setDesc(getString(R.string.msg_empty_data));
        return item;
    }

    public int getListViewType() {
        return 1501;
    }

    public boolean isAdsEnabled() {
        return true;
    }

    public AdProviderFactory getAdProviderFactory() {
        return getConfig().createAdProviderFactory();
    }

    @Override
    protected void initData() {
        // The listener checks canLoadMore on every scroll event. The adapter is created only after
        // the listener is in place, by loadInitialData.
        super.initData();
        // add pagination support
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ContentListFragment.this.onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (canLoadMore()) {
                    loadMore();
                }
                ContentListFragment.this.onScrolled(dy);
            }
        });
        loadInitialData();
    }

    @Override
    public boolean handleBackPress() {
        // Ad rows get the first chance to consume the back press.
        return handleMediaBackPress() ? true : super.handleBackPress();
    }

    @Override
    public void refreshChildren() {
        // Load-more is re-enabled before the refresh so later pages can load again.
        super.refreshChildren();
        enableLoadMore();
        onRefresh();
    }

    @Override
    protected boolean canLoadMore() {
        if (super.canLoadMore()) {
            int[] lastRanges = UiUtils.getVisibleRange(recyclerView);
            int lastVisibleItemPosition = lastRanges[1];
            return !loadingMore && lastVisibleItemPosition > 0 &&
                    (adapter.getItemCount() - lastVisibleItemPosition <= getPreloadThreshold());
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_content_list;
    }

    /**
     * `what` picks the layout. With 1, posts only, each given getListViewType. With 2, posts in
     * groups of getGroupSize. With any other value, all items after transformItems and the
     * config's prepareItems. Cases 1 and 2 drop non-Post items, pair the primary ad config with
     * the secondary factory and enable paging. The default case pairs the secondary config with
     * the primary factory and disables paging. Returns null for empty input.
     */
    protected List<? extends IFlexItem> buildItems(int what, List<? extends IFlexItem> items) {
        List<IFlexItem> sumItems = null;
        if(CommonUtils.isNotEmpty(items)) {
            sumItems = new ArrayList<>();
            switch (what) {
                case 1: {
                    List<Post> posts = ListUtils.filterByType(items, Post.class);
                    // With no posts an empty list is returned and the paging state is left
                    // unchanged.
                    if(CommonUtils.isNotEmpty(posts)) {
                        // change view type
                        ItemFilter.applyViewType(posts, getListViewType());
                        sumItems.addAll(isAdsEnabled() ? OtherAppManager.getInstance().
                                filterItems(posts, createPrimaryAdConfig(what), getSecondaryAdFactory()) : posts);
                        setPagingEnabled(true);
                    }
                    break;
                }
                case 2: {
                    List<Post> posts = ListUtils.filterByType(items, Post.class);
                    if(CommonUtils.isNotEmpty(posts)) {
                        List<PostGroup> groupItems = groupPosts(posts);
                        sumItems.addAll(isAdsEnabled() ? OtherAppManager.getInstance().
                                filterItems(groupItems, createPrimaryAdConfig(what), getSecondaryAdFactory())
                                : groupItems);
                        setPagingEnabled(true);
                    }
                    break;
                }
                default: {
                    items = transformItems(items);
                    if(CommonUtils.isNotEmpty(items)) {
                        getConfig().prepareItems(this, items);
                        sumItems.addAll(isAdsEnabled() ? OtherAppManager.getInstance().
                                filterItems(items, createSecondaryAdConfig(what), getPrimaryAdFactory()) : items);
                    }
                    setPagingEnabled(false);
                    break;
                }
            }
        }
        return sumItems;
    }

    protected List<? extends IFlexItem> transformItems(List<? extends IFlexItem> items) {
        return items;
    }

    public AdConfig.AdFactoryConfig getPrimaryAdFactory() {
        AdProviderFactory factory = getAdProviderFactory();
        return factory != null ? factory.getPrimaryFactory(this) : null;
    }

    public AdConfig.AdFactoryConfig getSecondaryAdFactory() {
        AdProviderFactory factory = getAdProviderFactory();
        return factory != null ? factory.getSecondaryFactory(this) : null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void resumeAds() {
        if(adapter != null) {
            List<AdvertItem> advertItems = adapter.getAdvertItems();
            if(CommonUtils.isNotEmpty(advertItems)) {
                for (AdvertItem advertItem : advertItems) {
                    advertItem.resume();
                }
            }
        }
    }

    public void pauseAds() {
        if(adapter != null) {
            List<AdvertItem> advertItems = adapter.getAdvertItems();
            if(CommonUtils.isNotEmpty(advertItems)) {
                for (AdvertItem advertItem : advertItems) {
                    advertItem.pause();
                }
            }
        }
    }

    /**
     * Asks every ad row to handle a back press and returns true if any did.
     */
    public boolean handleMediaBackPress() {
        // Uses |= rather than ||, so every row is asked and none are skipped. False when there
        // is no adapter or no ads.
        boolean handled = false;
        if(adapter != null) {
            List<AdvertItem> advertItems = adapter.getAdvertItems();
            if(CommonUtils.isNotEmpty(advertItems)) {
                for (AdvertItem advertItem : advertItems) {
                    handled |= advertItem.handleBackPress();
                }
            }
        }
        return handled;
    }

    public void releaseAds() {
        if(adapter != null) {
            List<AdvertItem> advertItems = adapter.getAdvertItems();
            if(CommonUtils.isNotEmpty(advertItems)) {
                for (AdvertItem advertItem : advertItems) {
                    advertItem.release();
                }
            }
        }
    }

    public int getGroupSize() {
        return 5;
    }

    /**
     * Builds rows with the view type currently stored in ReaderSettings.
     */
    protected List<? extends IFlexItem> applyConfig(List<? extends IFlexItem> items) {
        return buildItems(ReaderSettings.getInstance().getViewType(), items);
    }

    @Override
    protected void onContentReady(ContentData data) {
        adapter.appendItems(data.getItems());
        onDataCountChanged(ReaderSettings.getInstance().getViewType());
        hideLoading();
        if(resolveScroll) {
            resolveScroll = false;
        }
    }

    /**
     * Fills a group until it holds getGroupSize posts; the next post closes it and starts a new
     * one. For example, 12 posts with size 5 give groups of 5, 5 and 2, each with view type 1510.
     * Returns null for empty input.
     */
    public List<PostGroup> groupPosts(List<? extends Post> posts) {
        List<PostGroup> groups = null;
        if(CommonUtils.isNotEmpty(posts)) {
            PostGroup group;
            groups = new ArrayList<>();
            List<Post> subPosts = new ArrayList<>();
            for (IFlexItem item : posts) {
                if (subPosts.size() < getGroupSize()) {
                    subPosts.add((Post) item);
                } else {
                    group = new PostGroup(getGroupSize());
                    group.setViewType(1510);
                    group.setPosts(subPosts);
                    groups.add(group);
                    subPosts = new ArrayList<>();
                    subPosts.add((Post) item);
                }
            }
            if (subPosts.size() > 0) {
                group = new PostGroup(getGroupSize());
                group.setViewType(1510);
                group.setPosts(subPosts);
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadingView = findView(R.id.layout_loading);
        // setup swipe refresh ui
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            // The fragment receives the pull-to-refresh callback in onRefresh.
            swipeRefreshLayout.setOnRefreshListener(this);
            // The base class returns false, so pull-to-refresh starts disabled until
            // setRefreshEnabled(true).
            setRefreshEnabled(isRefreshEnabled());
        }
        // onRecyclerViewCreated runs before the layout manager is set, so subclasses can add
        // decorations there.
        recyclerView = findRecyclerView();
        onRecyclerViewCreated();
        recyclerView.setLayoutManager(createLayoutManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The result is ignored; each ad row only gets its back-press handling.
        handleMediaBackPress();
    }

    @Override
    public void onDestroyView() {
        // Ads are released while their views still exist, before the superclass tears the view
        // down.
        releaseAds();
        super.onDestroyView();
    }

    @Override
    public void scrollToPosition(int position) {
        if(recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager != null) {
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
        }
    }

    protected void onScrolled(int dy) {

    }

    protected void onScrollStateChanged(int newState) {
        // Only lists with ads react. Posting defers the dispatch until after the current layout
        // pass, so the attached children reflect the settled position.
        if(isAdsEnabled() && newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    dispatchChildVisible();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Keeps ads running only on the page the user can see.
        super.setUserVisibleHint(visible);
        if(visible) {
            resumeAds();
        } else {
            pauseAds();
        }
    }

    protected void onDataCountChanged(int viewType) {

    }

    /**
     * Without a provider factory a default AdPrimaryConfig is built with the same row and column
     * counts.
     */
    public AdConfig createPrimaryAdConfig(int viewType) {
        AdProviderFactory factory = getAdProviderFactory();
        return factory != null ? factory.createPrimaryConfig(this, getAdRowCount(viewType), getAdColumnCount(viewType))
                : new AdPrimaryConfig(getAdRowCount(viewType), getAdColumnCount(viewType));
    }

    public AdConfig createSecondaryAdConfig(int viewType) {
        AdProviderFactory factory = getAdProviderFactory();
        return factory != null ? factory.createSecondaryConfig(this, getAdRowCount(viewType), getAdColumnCount(viewType))
                : new AdSecondaryConfig(getAdRowCount(viewType), getAdColumnCount(viewType));
    }

    public int getAdRowCount(int viewType) {
        // View type 2, the grouped layout, uses 5 for both rows and columns; all others use the
        // AdConfig defaults.
        if (viewType == 2) {
            return 5;
        }
        return AdConfig.DEFAULT_ROW_COUNT;
    }

    public int getAdColumnCount(int viewType) {
        if (viewType == 2) {
            return 5;
        }
        return AdConfig.DEFAULT_COLUMN_COUNT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait changes rebind visible rows, and only when shouldNotifyData allows it.
        if(shouldNotifyData() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshVisibleItems();
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh() called");
        refreshData();
    }
}
