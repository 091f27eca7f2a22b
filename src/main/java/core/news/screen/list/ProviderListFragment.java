/*
 * List screen that loads posts for the provider configs passed in its arguments. It takes them
 * from PostCache when more than 20 are cached and no refresh is running, otherwise from the
 * configured NewsApi, and falls back to offline posts when enabled and nothing else is available.
 * Every processed page is de-duplicated by the base class and then built into rows for the current
 * view type. Tapping a post's content opens it together with the following posts. Load-more stays
 * off while fallback data is shown.
 */
package core.news.screen.list;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import bao.dientu.android.R;

import core.news.adapter.a.ItemHolder;
import core.news.adapter.item.EmptyStateItem;
import core.news.api.NewsApi;
import core.news.cache2.OfflineCache;
import core.news.cache2.PostCache;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.data.config.DataProviderConfig;
import core.news.data.post.Post;
import core.news.screen.BaseActivity;
import core.news.util.CommonUtils;
import core.news.util.ListUtils;

import java.util.List;

public class ProviderListFragment extends ContentListFragment {

    /**
     * Read from the "data_provider_config" argument and passed unchanged to NewsApi.loadContent.
     */
    private List<DataProviderConfig> providerConfigs;
    /**
     * Set by getRequest; while true, canLoadMore returns false.
     */
    private boolean usingFallback;

    @Override
    protected ContentData processContent(ContentData data) {
        data = super.processContent(data);
        // shouldNotifyData is always true here, so rows are built whenever the page has data.
        if(data != null && data.hasData() && shouldNotifyData()) {
            data.setData(applyConfig(data.getItems()));
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            providerConfigs = args.getParcelableArrayList("data_provider_config");
        }
    }

    @Override
    public void onItemClick(View v, ItemHolder holder) {
        IFlexItem flexItem = holder.getItem();
        if (flexItem instanceof Post) {
            int id = v.getId();
            int adapterPosition = holder.getAdapterPosition();
            if(id == R.id.layout_content) {
                // Collects up to getRelatedPostLimit posts, starting at the tapped row, for the
                // opened screen.
                List<Post> localPosts = ListUtils.filterByTypeFrom(adapter.getItems(), Post.class, adapterPosition, getRelatedPostLimit());
                getConfig().openPosts((BaseActivity) getActivity(), localPosts);
            } else if(id == R.id.tv_category_name) {
            }
        }
    }

    @Override
    protected ContentData getRequest() {
        List<Post> localPosts = (List<Post>) PostCache.getInstance().takePosts();
        ContentData data = null;
        // Cached posts are used only when there are more than 20 of them: 21 cached posts are
        // served from the cache, while 20 go to the API. A refresh always goes to the API.
        if (!refreshing && CommonUtils.isNotEmpty(localPosts) && localPosts.size() > 20) { // enough data ...
            data = new ContentData(localPosts);
        } else {
            if(getContext() == null) {
                // A detached fragment yields no request at all.
                return null;
            }
            NewsApi newsApi = getConfig().getApi();
            if (newsApi != null) {
                data = newsApi.loadContent(getContext(), providerConfigs, getLoadExtras());
            }
        }
        // The fallback branch runs only when no data came back and offline fallback is enabled.
        if((data != null && data.hasData()) || !isOfflineFallbackEnabled()) {
            usingFallback = false;
        } else {
            data = new ContentData();
            // fall back to offline posts when no cached content exists
            ContentData fallbackData = getContent();
            // Offline posts are loaded only when getContent has nothing. Otherwise the empty data
            // is returned and usingFallback keeps its previous value.
            if(fallbackData == null || !fallbackData.hasData()) {
                data.setData(loadOfflinePosts());
                usingFallback = true;
            }
        }
        return data;
    }

    @Override
    protected boolean isEmptyAllowed() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void onRecyclerViewCreated() {
        super.onRecyclerViewCreated();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    protected EmptyStateItem createEmptyItem() {
        EmptyStateItem emptyItem = super.createEmptyItem();
        emptyItem.setDesc(getString(R.string.msg_empty_data));
        return emptyItem;
    }

    @Override
    public boolean shouldNotifyData() {
        return true;
    }

    @Override
    protected boolean canLoadMore() {
        return !usingFallback && super.canLoadMore();
    }

    protected int getRelatedPostLimit() {
        return 50;
    }

    protected boolean isOfflineFallbackEnabled() {
        // Defaults to false, so the offline branch of getRequest never runs unless a subclass
        // overrides this.
        return false;
    }

    protected List<? extends IFlexItem> loadOfflinePosts() {
        // Loads offline posts using getCategoryKey, which returns null here.
        return OfflineCache.getInstance().loadPosts(getActivity(), getCategoryKey());
    }

    protected String getCategoryKey() {
        return null;
    }

    @Override
    protected void onContentReady(ContentData data) {
        super.onContentReady(data);
    }
}
