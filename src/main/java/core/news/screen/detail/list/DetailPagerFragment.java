/*
 * Hosts a pager of post detail pages behind a leading blank page and drives auto scrolling across
 * them. initListeners builds a PostPagerAdapter over posts, opens on item 1 and listens for page
 * changes. Settling on item 0 calls q().finish(). Settling on any other item while autoScrolling
 * is set restarts auto scrolling for the new page. startAutoScroll gives the current
 * DetailContentFragment's RecyclerView and the pager to the shared AutoScrollHelper, using delays
 * from ReaderSettings. The helper's listener switches every DetailContentFragment in t().c()
 * through startItemAutoScroll and stopItemAutoScroll.
 */
package core.news.screen.detail.list;

import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.u;
import android.support.v4.j.x;
import android.util.SparseArray;
import android.view.ViewGroup;

import bao.dientu.android.R;

import core.news.cache2.AutoScrollHelper;
import core.news.data.post.Post;
import core.news.screen.BaseFragment;
import core.news.screen.list.BlankFragment;
import core.news.screen.list.FadeTransformer;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;

import java.util.List;

public class DetailPagerFragment extends PostListFragment {
    private x pager;
    private PostPagerAdapter pagerAdapter;
    private boolean pageScrollHandled = false;
    /**
     * Set to true by startAutoScroll and cleared by onEnd or stopAutoScroll. The settle listener
     * reads it to carry auto scrolling on to the next page.
     */
    private boolean autoScrolling;
    /**
     * Set by pauseAutoScroll. resumeAutoScroll restarts only when this flag and autoScrolling are
     * both true.
     */
    private boolean autoScrollPaused;

    public void startAutoScroll() {
        // Does nothing unless the current page is a DetailContentFragment. getCurrentFragment is
        // null until initListeners has created the adapter, and also when the page is not cached
        // yet.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof DetailContentFragment) {
            autoScrolling = true;
            AutoScrollHelper.getInstance()
                    .with(((DetailContentFragment) currentFragment).getRecyclerView())
                    .setPager(getPager())
                    .setPageDelay(ReaderSettings.getInstance().getPageDelay())
                    .setTextItemDelay(ReaderSettings.getInstance().getTextItemDelay())
                    .setImageItemDelay(ReaderSettings.getInstance().getImageItemDelay())
                    .setOtherItemDelay(ReaderSettings.getInstance().getOtherItemDelay())
                    .setSpeed(ReaderSettings.getInstance().getAnimDuration())
                    .setListener(new AutoScrollHelper.Listener() {
                        @Override
                        public void onRelease() {

                        }

                        @Override
                        public void onEnd() {
                            // Hands the pages back through stopItemAutoScroll and clears
                            // autoScrolling, so the settle listener no longer restarts the helper.
                            stopItemAutoScroll();
                            showOkMessage(a(R.string.msg_auto_scroll_finished));
                            autoScrolling = false;
                        }

                        @Override
                        public void onStart() {
                            startItemAutoScroll();
                            showMessage(a(R.string.msg_auto_scroll_enabled));
                        }
                    }).start();
        }
    }

    @Override
    public void J() {
        super.J();
        // Releases the shared helper, clears the flag and shows the disabled message.
        stopAutoScroll();
    }

    protected BaseFragment createPage(int index, Post post) {
        // index is the position in posts; the adapter passes pager position minus one because of
        // the blank page.
        return getConfig().getItemBuilder().createDetailFragment(this, index, post);
    }

    public void pauseAutoScroll() {
        // Unlike stopAutoScroll, this calls stop() rather than release() and leaves autoScrolling
        // set, so resumeAutoScroll can start again on the current page.
        AutoScrollHelper.getInstance().stop();
        autoScrollPaused = true;
    }

    public void resumeAutoScroll() {
        if (autoScrollPaused && autoScrolling) {
            startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        AutoScrollHelper.getInstance().release();
        stopItemAutoScroll();
        showMessage(a(R.string.msg_auto_scroll_disabled));
    }

    protected void startItemAutoScroll() {
        // Calls onDetailHidden on every DetailContentFragment in t().c(). stopItemAutoScroll
        // mirrors this with onDetailShown.
        List<j> fragments = t().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof DetailContentFragment) {
                    ((DetailContentFragment) fragment).onDetailHidden();
                }
            }
        }
    }

    protected void stopItemAutoScroll() {
        List<j> fragments = t().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof DetailContentFragment) {
                    ((DetailContentFragment) fragment).onDetailShown();
                }
            }
        }
    }

    public BaseFragment getCurrentFragment() {
        return pagerAdapter != null ? pagerAdapter.getFragmentAt(pager.getCurrentItem()) : null;
    }

    /**
     * A subclass may return a fixed count instead; getCount then adds one for the blank page, so 5
     * gives 6 pages.
     */
    public int getExtraPageCount() {
        // -1 means the page count follows the post list
        return -1;
    }

    @Override
    public boolean handleBackPress() {
        // Uses pagerAdapter directly, so initListeners must already have run.
        BaseFragment fragment = pagerAdapter.getFragmentAt(pager.getCurrentItem());
        return fragment != null ? fragment.handleBackPress() : false;
    }

    protected PostPagerAdapter createPagerAdapter() {
        return new PostPagerAdapter(t());
    }

    public x getPager() {
        return pager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_detail_pager;
    }

    @Override
    protected void initListeners() {
        pager = findView(R.id.pager);

        pager.setPageTransformer(false, new FadeTransformer());

        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Item 1 is the first post; item 0 is the blank page.
        pager.setCurrentItem(1);

        pager.addOnPageChangeListener(new x.f() {
            @Override
            public void a(int state) {
                // Reacts only when the state callback reports 0.
                if (state == 0) {
                    if (pager.getCurrentItem() == 0) {
                        q().finish();
                        q().overridePendingTransition(0, 0);
                    } else if (autoScrolling) {
                        // continue auto scrolling on the newly settled page
                        startAutoScroll();
                    }
                }
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                // Runs b(position) at most once, for the first report with zero offset and zero pixels,
                // so the first page gets the same handling as later selections. The flag is never
                // reset.
                if (!pageScrollHandled && positionOffset == 0 && positionOffsetPixels == 0) {
                    b(position);
                    pageScrollHandled = true;
                }
            }

            @Override
            public void b(int position) {
                // Ignores position and reads the pager's current item. onShow runs only when the
                // page reports onFragmentsReady.
                BaseFragment fragment = getCurrentFragment();
                if (fragment != null && fragment.onFragmentsReady()) {
                    fragment.onShow();
                }
            }
        });
    }

    private class PostPagerAdapter extends u {
        /**
         * Maps pager position to page. Entries are added in instantiateItem and removed in
         * destroyItem, so getFragmentAt only finds pages that exist now.
         */
        private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

        public PostPagerAdapter(o fm) {
            super(fm);
        }

        @Override
        public j a(int position) {
            // page 0 is a blank page; settling on it closes the screen
            return position == 0 ? new BlankFragment() : createPage(position - 1, posts.get(position - 1));
        }

        public BaseFragment getFragmentAt(int pos) {
            return fragments.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            int extraPages = getExtraPageCount();
            if (extraPages != -1) {
                return extraPages + 1;
            } else {
                // With 3 posts the count is 4: page 0 is blank and pages 1 to 3 show posts 0 to 2.
                // With null or empty posts the count is 0.
                return CommonUtils.isNotEmpty(posts) ? posts.size() + 1 : 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // Only BaseFragment pages are cached for getFragmentAt.
            if (fragment instanceof BaseFragment) {
                fragments.put(position, (BaseFragment) fragment);
            }

            return fragment;
        }
    }
}
