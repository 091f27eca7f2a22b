/*
 * Base fragment whose view creation inflates getLayoutId() and then calls initViews, initListeners
 * and initData in that order, with rootView already set so findView works inside those hooks.
 * Messages and stored values go through the host when q() is a BaseActivity and are dropped
 * otherwise. View-type changes and refreshes arrive from BaseActivity and pass down the fragment
 * tree: refreshChildren recurses through every level, while onViewTypeChanged reaches this
 * fragment and its direct ContentFragment children. processData flattens loaded content into posts
 * before onItemsLoaded.
 */
package core.news.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.a.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bao.dientu.android.R;

import core.news.ConfigManager;
import core.news.cache2.PostCache;
import core.news.config.ScreenFactory;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.data.post.PostGroup;
import core.news.screen.list.ContentFragment;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends j {

    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Read in a(Bundle) from the arguments; stays 0 when there are no arguments or the key is
     * absent.
     */
    protected int fragmentIndex;
    protected View rootView;

    private void showSnackbar(CharSequence message, int duration, String actionText, View.OnClickListener listener) {
        if (q() instanceof BaseActivity) {
            ((BaseActivity) q()).showSnackbar(message, duration, actionText, listener);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. rootView is assigned
        // before the init hooks run, so they can use findView.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initListeners();
        initData();
        return rootView;
    }

    // Flattens post groups into a single post list before handing it on.
    protected void processData(int viewType, ContentData contentData) {
        // Posts from groups are inlined in order, e.g. [Post A, PostGroup{B, C}] becomes [A, B,
        // C]; items of any other type are dropped. Null or empty items leave posts null.
        List<Post> posts = null;
        if (contentData != null) {
            List<? extends IFlexItem> items = contentData.getItems();
            if (CommonUtils.isNotEmpty(items)) {
                posts = new ArrayList<>();
                for (IFlexItem item : items) {
                    if (item instanceof PostGroup) {
                        posts.addAll(((PostGroup) item).getPosts());
                    } else if (item instanceof Post) {
                        posts.add((Post) item);
                    }
                }
            }
            // The flattened list sits in PostCache only for the duration of onItemsLoaded, since
            // the cache is cleared right after that callback. With null contentData the cache is
            // not filled but is still cleared, and onItemsLoaded gets null.
            PostCache.getInstance().cachePosts(posts);
        }
        onItemsLoaded(viewType, posts);
        PostCache.getInstance().clear();
    }

    protected void onItemsLoaded(int viewType, List<? extends IFlexItem> items) {
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle arguments = l();
        if (arguments != null) {
            fragmentIndex = arguments.getInt("vn.ants.support.v2.base.fragment_index");
        }
    }

    public void showMessage(CharSequence message) {
        showSnackbar(message, Snackbar.LENGTH_SHORT, null, null);
    }

    public void storeValue(Object value, Class type) {
        if (q() instanceof BaseActivity) {
            ((BaseActivity) q()).storeValue(value, type);
        }
    }

    protected void initData() {
    }

    public boolean handleBackPress() {
        return false;
    }

    public void refreshChildren() {
        // In the base class this only walks the nested lists from t().c() level by level; any
        // actual refresh work comes from subclasses that override it.
        List<j> fragments = t().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).refreshChildren();
                }
            }
        }
    }

    public ScreenFactory getConfig() {
        return ConfigManager.getInstance().getConfigProvider();
    }

    public boolean shouldNotifyData() {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onPageScrollIdle() {
    }

    public boolean onFragmentsReady() {
        return w();
    }

    public void reload() {
    }

    protected int getLayoutId() {
        return 0;
    }

    public void showOkMessage(CharSequence message) {
        // The null listener is replaced by an empty one in BaseActivity.showSnackbar, so the OK
        // action is still shown.
        showSnackbar(message, Snackbar.LENGTH_INDEFINITE, a(R.string.ok), null);
    }

    protected void initViews() {
    }

    public <T extends View> T findView(int id) {
        // Returns null until the view has been created; the cast to T is unchecked, so a wrong
        // type fails at the caller's assignment.
        return (rootView != null) ? rootView.findViewById(id) : null;
    }

    protected void initListeners() {
    }

    public void onViewTypeChanged(int viewType) {
        // This fragment reprocesses its own content only if it is a ContentFragment that returns
        // true from shouldNotifyData. Then only the direct ContentFragment entries of t().c() are
        // reprocessed, without going deeper. ContentFragment returns false by default, so nothing
        // happens unless a subclass opts in.
        if (this instanceof ContentFragment) {
            if (shouldNotifyData()) {
                processData(viewType, ((ContentFragment) this).getContent());
            }
        }
        List<j> fragments = t().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof ContentFragment) {
                    if (((ContentFragment) fragment).shouldNotifyData()) {
                        ((ContentFragment) fragment).processData(viewType, ((ContentFragment) fragment).getContent());
                    }
                }
            }
        }
    }

}
