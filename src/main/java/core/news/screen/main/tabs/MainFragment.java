/*
 * Builds a tabbed screen from the tab items given by the configured tab builder. The items feed
 * both a pager adapter, which creates one BaseFragment per item, and a TabLayout whose custom tab
 * views are tinted to show which tab is selected. initListeners finds the pager, inflates the
 * separate tab bar layout and attaches it to the root view. initData then sets up the pager before
 * the tab layout, because the tabs are taken from the adapter. The adapter keeps a map of live
 * pages by position, so pager and tab callbacks can forward show, idle-scroll and reload events to
 * the page on screen.
 */
package core.news.screen.main.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.u;
import android.support.v4.j.x;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import b.a.a.a.a.g;

import bao.dientu.android.R;

import core.news.config.TabViewBuilder;
import core.news.data.config.TabItem;
import core.news.screen.BaseFragment;
import core.news.screen.settings.SettingsFragment;
import core.news.util.UiUtils;

import java.util.List;

/**
 * The base main fragment, holds TabLayout and ViewPager for tab switching
 */
public class MainFragment extends BaseFragment {
    /**
     * Provide list of screen for ViewPager
     */
    protected TabPagerAdapter adapter;

    /**
     * Tab definitions from the tab builder. They set the page count, the tab titles and the screen
     * built for each page. A null list gives zero pages and skips tab setup.
     */
    private List<TabItem> tabItems;

    private x viewPager;

    private TabLayout tabLayout;

    private ImageButton menuButton;

    /**
     * Kept so that setupTabLayout can pass the previous listener to tabLayout.b before it creates
     * and registers a new one.
     */
    private TabLayout.b_2 tabSelectedListener;

    /**
     * Change tab title/icon color
     *
     * @param tab           input tab
     * @param isTabSelected is tab selected or not
     */
    private void setTabSelected(TabLayout.e tab, boolean isTabSelected) {
        if (tab == null) {
            return;
        }
        final View customView = tab.a();
        // A tab without a custom view keeps its colors, because only the custom view's title and
        // icon are tinted.
        if (customView != null) {
            // The title and the icon get the same theme color, selected or normal, through their
            // compound drawables.
            final int tabColor = isTabSelected
                    ? UiUtils.getThemeColor(p(), R.attr.colorTabTextSelected)
                    : UiUtils.getThemeColor(p(), R.attr.colorTabTextNormal);

            final TextView tvTitle = customView.findViewById(R.id.tv_tab_title);
            UiUtils.tintCompoundDrawables(tvTitle, tabColor);

            final TextView tvIcon = customView.findViewById(R.id.tv_tab_icon);
            UiUtils.tintCompoundDrawables(tvIcon, tabColor);
        }
    }

    /**
     * Add main view which includes the TabLayout to the layout
     *
     * @param vgContent container to add the view to
     * @param mainView  view holding the tab layout
     * @param atBottom  indicate that tab_layout is on the bottom
     */
    protected void addMainView(ViewGroup vgContent, View mainView, boolean atBottom) {
        if (atBottom) {
            // Bottom placement uses FrameLayout params: full width, content height, pinned to the
            // bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            vgContent.addView(mainView, params);
        } else {
            // Top placement inserts the bar as the first child, ahead of the views already in the
            // container.
            vgContent.addView(mainView, 0);
        }
    }

    /**
     * Load fragment for view pager
     */
    protected void setupViewPager() {
        // A new adapter on each call starts with an empty fragment map.
        adapter = new TabPagerAdapter(t());
        viewPager.setAdapter(adapter);
        // Clearing first keeps repeated calls from stacking page listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new x.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void a(int state) {
                // Only a value of 0 forwards onPageScrollIdle, and it goes to the current item.
                if (state == 0) {
                    BaseFragment fragment = adapter.getFragment(viewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.onPageScrollIdle();
                    }
                }
            }

            @Override
            public void b(int position) {
                // A newly selected page gets onShow only if its fragment is currently
                // instantiated; getFragment returns null otherwise.
                final BaseFragment fragment = adapter.getFragment(position);
                if (fragment != null) {
                    fragment.onShow();
                }
            }
        });
    }

    /**
     * Load view for tab items into Pager tab
     */
    protected void setupTabLayout() {
        if (tabItems != null) {
            // Three or fewer tabs share the width in fixed mode; four or more, for example five
            // sections, switch to a scrollable strip.
            if (tabItems.size() <= 3) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            // The tabs are built from the adapter set in setupViewPager, so setupViewPager must
            // run first.
            tabLayout.setupWithViewPager(viewPager);
            if (tabSelectedListener != null) {
                tabLayout.b(tabSelectedListener);
            }

            for (int i = 0; i < tabItems.size(); i++) {
                TabLayout.e tab = tabLayout.a(i);
                if (tab != null) {
                    // Each tab gets its custom view from the tab builder and starts in the
                    // unselected color.
                    tab.a(getTabBuilder().createTabView(tabLayout, tabItems.get(i), i));
                    setTabSelected(tab, false);
                }
            }
            tabSelectedListener = new TabLayout.b_2() {
                @Override
                public void a(TabLayout.e tab) {
                    setTabSelected(tab, true);
                }

                @Override
                public void b(TabLayout.e tab) {
                    setTabSelected(tab, false);
                }

                @Override
                public void c(TabLayout.e tab) {
                    // The adapter may still be null here. Reselecting a tab forwards
                    // reload to the current page.
                    if (adapter != null) {
                        BaseFragment fragment = adapter.getFragment(viewPager.getCurrentItem());
                        if (fragment != null) {
                            fragment.reload();
                        }
                    }
                }
            };
            tabLayout.a(tabSelectedListener);

            // The loop above painted every tab as unselected. This callback restores the selected
            // color on whichever tab is selected 100 ms later.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabSelected(tabLayout.a(tabLayout.getSelectedTabPosition()), true);
                }
            }, 100);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on viewPager, tabLayout and menuButton having been assigned in initListeners.
        setupViewPager();
        setupTabLayout();

        // The tab bar layout may not contain the menu button; in that case no click handling is
        // attached.
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu();
                }
            });
        }
    }

    public TabViewBuilder getTabBuilder() {
        return getConfig().getTabBuilder();
    }

    /**
     * Open news menu
     */
    protected void openMenu() {
        // Each call shows a new SettingsFragment, tagged with its simple class name.
        new SettingsFragment().a(t(), SettingsFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_main;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Tab items are read once here and reused by the adapter for the page count, the titles
        // and page creation.
        tabItems = getTabBuilder().getTabItems(p());
        viewPager = findView(R.id.pager);

        // Create the layout holding the tab_layout
        final View mainView = F().inflate(R.layout.news_layout_main_tablayout, (ViewGroup) rootView, false);
        // The bar is inflated against rootView without being attached. addMainView below attaches
        // it, with the placement chosen by isTabsAtBottom.
        tabLayout = mainView.findViewById(R.id.tab_layout);
        g.a(tabLayout);

        menuButton = mainView.findViewById(R.id.ib_menu);

        // Add main view to the content
        final boolean tabsAtBottom = getTabBuilder().isTabsAtBottom();
        addMainView((ViewGroup) rootView, mainView, tabsAtBottom);
    }

    /**
     * Pager adapter that builds each page from its tab item and records which page fragments are
     * currently live.
     */
    public class TabPagerAdapter extends u {

        /**
         * Live fragments by position. Entries are added in instantiateItem and removed in
         * destroyItem.
         */
        private SparseArray<BaseFragment> fragments = new SparseArray<>();

        public TabPagerAdapter(o fm) {
            super(fm);
        }

        @Override
        public j a(int position) {
            return createFragment(position);
        }

        /**
         * Create pager fragment to display in a pager.
         * Can override to create custom pager fragment
         *
         * @param position index of this fragment
         * @return instance of fragment
         */
        public BaseFragment createFragment(int position) {
            // Pages come from createScreen. A null result is returned as it is, without arguments.
            BaseFragment fragment = getConfig().getTabBuilder().createScreen(tabItems.get(position), position);

            if (fragment != null) {
                Bundle arguments = fragment.l();
                // An existing argument bundle is reused so that values set by createScreen stay,
                // and the page index is added under a fixed key.
                if (arguments == null) {
                    arguments = new Bundle();
                }
                arguments.putInt("vn.ants.support.v2.base.fragment_index", position);
                fragment.g(arguments);
            }
            return fragment;
        }

        /**
         * Get the fragment at given index
         *
         * @param position index
         * @return fragment that is a child of view pager
         */
        public BaseFragment getFragment(int position) {
            // Returns null for positions whose page is not instantiated at the moment.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // Whatever the superclass returns is recorded under this position so that getFragment
            // can find it.
            fragments.put(position, fragment);
            return fragment;
        }
    }
}
