/*
 * Hosts a news detail screen built around a vertical outer pager whose adapter serves
 * containerFragment at page 0 and footerFragment at page 1, with an optional end-side drawer
 * holding menuFragment. bindViews wires the pager and locks the drawer, onLoadData restores or
 * creates the three fragments that the adapter and listeners read from the fields, and
 * setupListeners relays drawer events to the menu. The hooks isDrawerEnabled, isOuterPageEnabled,
 * createContainerFragment and createMenuFragment return fixed defaults here, so as written one
 * page shows and no menu is attached.
 */
package core.news.screen.detail;

import android.os.Bundle;
import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.s;
import android.support.v4.j.x;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import bao.dientu.android.R;

import core.news.screen.BaseActivity;
import core.news.screen.BaseFragment;
import core.news.screen.detail.list.DetailPagerFragment;
import core.news.screen.detail.list.PostListFragment;
import core.news.screen.list.BlankFragment;
import core.news.screen.list.FadeTransformer;
import core.news.screen.menu.MenuFragment;
import core.news.util.CommonUtils;
import core.news.view.VerticalViewPager;

import java.util.List;

public class NewsDetailActivity extends BaseActivity {
    private VerticalViewPager pager;
    private DrawerLayout drawerLayout;
    private PostListFragment containerFragment;
    private MenuFragment menuFragment;
    private BlankFragment footerFragment;

    /**
     * Returns null in every case as written, so onLoadData adds no menu unless an override returns
     * a fragment.
     */
    public MenuFragment createMenuFragment() {
        if (isDrawerEnabled()) {

        }
        return null;
    }

    public boolean isDrawerEnabled() {
        return false;
    }

    /**
     * Does nothing while isDrawerEnabled is false, even when the layout contains a drawer.
     */
    public void closeDrawer() {
        if (isDrawerEnabled()) {
            if (drawerLayout != null) {
                drawerLayout.e(Gravity.END);
            }
        }
    }

    /**
     * Decides both the adapter's page count and whether settling on page 1 finishes the activity.
     */
    protected boolean isOuterPageEnabled() {
        return false;
    }
    /**
     * Passes the text size to every PostListFragment in the fragment list and skips all other
     * fragments.
     */
    public void applyTextSize(float textSize) {
        List<j> fragments = f().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof PostListFragment) {
                    PostListFragment detailFragment = (PostListFragment) fragment;
                    detailFragment.applyTextSize(textSize);
                }
            }
        }
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);

        /*
         * Outer pager: page 0 holds the detail container, page 1 the footer.
         */


        if (savedInstanceState != null) {
            // On restore, each fragment is looked up instead of being recreated: page 0 by a tag
            // joining the outer pager id and position 0, the footer through the saved state under
            // "Frag_footer", and the menu by its tag.
            containerFragment = (PostListFragment) f().a("android:switcher:" + R.id.outer_pager + ":0");
            footerFragment = (BlankFragment) f().a(savedInstanceState, "Frag_footer");
            menuFragment = (MenuFragment) f().a("menu_footer");

        }
        // A container is created only when none was restored; if the factory returns null the
        // method returns here, leaving footerFragment and menuFragment unset.
        if (containerFragment == null) {
            containerFragment = createContainerFragment();
            if (containerFragment == null) {
                return;
            }

            if (getIntent() != null) {
                containerFragment.g(getIntent().getExtras());
            }
        }

        if (footerFragment == null) {
            footerFragment = new BlankFragment();
        }

        // The menu is added under "menu_footer", the same tag the restore branch looks up, so a
        // restored menu is not added twice.
        if (menuFragment == null) {
            menuFragment = createMenuFragment();
            if (menuFragment != null) {
                f()
                        .a()
                        .b(R.id.container_menu, menuFragment, "menu_footer")
                        .c();
            }
        }

    }

    /**
     * Same walk as applyTextSize: only PostListFragment entries receive the font level and all
     * others are skipped.
     */
    public void applyFontLevel(int fontLevel) {
        List<j> fragments = f().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof PostListFragment) {
                    PostListFragment detailFragment = (PostListFragment) fragment;
                    detailFragment.applyFontLevel(fontLevel);


                }
            }
        }
    }

    public PostListFragment createContainerFragment() {
        return new DetailPagerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_detail;
    }

    @Override
    public void onBackPressed() {
        // Back handling stops at the first step that takes it: an open end drawer is closed, then
        // the container is asked when w() and handleBackPress are both true, then f().d(), and
        // only then the default behavior runs.
        if (drawerLayout != null && drawerLayout.f(Gravity.END)) {
            closeDrawer();
        } else if (containerFragment != null && containerFragment.w() && containerFragment.handleBackPress()) {
            // The detail fragment handled the back press
        } else if (f().d()) {
            // A back stack entry was popped
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isThemed() {
        return true;
    }

    @Override
    protected void bindViews() {
        drawerLayout = findViewById(R.id.drawer_detail);
        if (drawerLayout != null) {
            // The drawer starts locked closed on the end side; the drawer listener unlocks it
            // while it is open and relocks it after it closes.
            drawerLayout.a(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }

        pager = findViewById(R.id.outer_pager);
        // The outer pager is required; a layout without R.id.outer_pager fails here with an
        // exception.
        if (pager == null) {
            throw new NullPointerException("Activity detail must has an outer page with ID: outer_page");
        }

        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.a(false, new FadeTransformer());
        pager.setAdapter(new DetailPagerAdapter(f()));
        pager.setOnPageChangeListener(new x.f() {
            @Override
            public void a(int state) {
                // Acts only when the scroll state is 0; with the outer page enabled, settling on
                // page 1, the footer, finishes the activity with no exit animation.
                if (state == 0) {
                    if (isOuterPageEnabled() && pager.getCurrentItem() == 1) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
            }
        });
    }

    @Override
    protected void setupListeners() {
        if (drawerLayout != null) {
            drawerLayout.a(new DrawerLayout.c_2() {
                @Override
                public void a(View drawerView, float slideOffset) {
                    if (menuFragment != null) {
                        menuFragment.onDrawerSlide(drawerView, slideOffset);
                    }
                }

                @Override
                public void a(View drawerView) {
                    if (menuFragment != null) {
                        menuFragment.onDrawerOpened(drawerView);
                    }

                    if (drawerLayout != null) {
                        // Unlocks the drawer once it is open so it can be swiped shut; the close
                        // callback locks it again.
                        drawerLayout.a(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    }
                }

                @Override
                public void b(View drawerView) {
                    if (menuFragment != null) {
                        menuFragment.onDrawerClosed(drawerView);
                    }

                    if (drawerLayout != null) {
                        drawerLayout.a(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                    }
                }

                @Override
                public void a(int newState) {
                }
            });
        }
    }

    class DetailPagerAdapter extends s {
        public DetailPagerAdapter(o fm) {
            super(fm);
        }

        @Override
        public j a(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // Returns whatever the fields hold when the pager asks, so a field still null
                    // yields a null page; any position other than 0 or 1 also returns null.
                    fragment = containerFragment;
                    break;

                case 1:
                    fragment = footerFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // For example, with isOuterPageEnabled false the count is 1, so only containerFragment
            // is reachable and the footer page never appears.
            return isOuterPageEnabled() ? 2 : 1;
        }
    }
}
