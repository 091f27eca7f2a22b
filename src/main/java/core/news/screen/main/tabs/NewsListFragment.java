/*
 * Adds a temporary loading row to the provider list. loadMore appends a LoadingItem once the list
 * is scrolled past its first item, and onContentLoaded removes every LoadingItem after new content
 * arrives. The list is also padded by the tab bar height on the side where the tab bar sits.
 */
package core.news.screen.main.tabs;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import bao.dientu.android.R;

import core.news.adapter.item.LoadingItem;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.screen.list.ProviderListFragment;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;

import java.util.List;

/**
 * News list fragment
 */
public class NewsListFragment extends ProviderListFragment {
    /**
     * @return last visible item index
     */
    private int getLastVisibleItemPosition() {
        RecyclerView.h layoutManager = recyclerView.getLayoutManager();

        // Only LinearLayoutManager reports a last visible position. Any other manager yields 0,
        // which loadMore treats as being at the first item, so no loading row is added.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // Other layout managers
        return 0;
    }

    @Override
    protected RecyclerView findRecyclerView() {
        final RecyclerView recyclerView = super.findRecyclerView();
        if (recyclerView != null) {
            final Resources resources = r();
            // The tab bar overlaps the list on one side, so the list is padded by the bar's height
            // on that side. That is the bottom when isTabsAtBottom is true and the top otherwise.
            final int tablayoutHeight = resources.getDimensionPixelSize(
                    R.dimen.tab_layout_height);
            if (getConfig().getTabBuilder().isTabsAtBottom()) {
                recyclerView.setPadding(0, 0, 0, tablayoutHeight);
            } else {
                recyclerView.setPadding(0, tablayoutHeight, 0, 0);
            }
        }
        return recyclerView;
    }

    @Override
    protected void loadMore() {
        // The check is posted, so it runs after pending work while super.loadMore below starts at
        // once. Example: 20 items with item 19 last visible adds a row; last visible 0 adds none.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int itemCount = adapter.getItemCount();
                int lastPosition = getLastVisibleItemPosition();
                if (lastPosition > 0 && lastPosition < itemCount) { // Do not show loading when at the first item
                    int viewType = ReaderSettings.getInstance().getViewType();
                    // View type 0 uses the default loading item; any other type uses the variant
                    // built with 1701.
                    if (viewType == 0) {
                        adapter.addItem(new LoadingItem());
                    } else {
                        adapter.addItem(new LoadingItem(1701));
                    }
                }
            }
        });
        super.loadMore();
    }

    @Override
    protected void onContentLoaded(ContentData data) {
        super.onContentLoaded(data);

        List<LoadingItem> loadingItems = adapter.getItemsOfType(LoadingItem.class);
        if (CommonUtils.isNotEmpty(loadingItems)) {
            for (IFlexItem loadingItem : loadingItems) {
                // The position is looked up for each item just before removal, because every
                // removal shifts the later positions.
                int position = adapter.getPosition(loadingItem);
                if (position >= 0) {
                    adapter.removeItem(position);
                }
            }
        }
    }

    @Override
    protected void onContentReady(ContentData data) {
        super.onContentReady(data);
    }
}
