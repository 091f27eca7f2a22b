/*
 * Hosts one BookmarkAdapter fragment in a header-plus-container screen and picks its kind from the
 * int extra "data": 1 builds a category grid, 2 bookmarks, 3 a recent list, and any other value
 * shows an "Invalid!!!" message. The header's title and action menu button are found in bindViews;
 * the fragment later drives them back through setActionMenuVisible, setActionMenuSelected and
 * setScreenTitle. The fragment is added under the tag "BookmarkFragment", and the same tag is
 * looked up after a restore so no second copy is created.
 */
package core.news.screen.bookmark;

import android.os.Bundle;
import android.support.v4.a.j;
import android.support.v4.a.v;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.screen.BaseActivity;
import core.news.screen.bookmark.fragment.BookmarkAdapter;
import core.news.util.CommonUtils;

import java.util.List;

public class BookmarkActivity extends BaseActivity {

    protected ImageButton actionMenuButton;
    private BookmarkAdapter bookmarkFragment;
    private TextView titleView;

    /**
     * The back button is optional in the layout, but tv_title is read without a check by
     * onLoadData cases 1 to 3, so that id is required for those cases.
     */
    private void bindHeaderViews() {
        titleView = findViewById(R.id.tv_title);

        ImageButton ibBackButton = findViewById(R.id.ib_back);
        if (ibBackButton != null){
            ibBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        actionMenuButton = findViewById(R.id.action_menu);
        if (actionMenuButton != null) {
            actionMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu clicks are forwarded to every BookmarkAdapter in f().c(); other
                    // elements are skipped, and an empty list does nothing.
                    List<j> fragments = f().c();
                    if (CommonUtils.isNotEmpty(fragments)) {
                        for (j fragment : fragments) {
                            if (fragment instanceof BookmarkAdapter) {
                                ((BookmarkAdapter) fragment).onBookmarkMenuClick();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The tag passed here must match the one onLoadData looks up when savedInstanceState is not
     * null.
     */
    private void showFragment(final j bookmarkFragment) {
        v transaction = f().a();
        transaction.b(R.id.lo_container, bookmarkFragment, "BookmarkFragment");
        transaction.c();
    }

    /**
     * Any Bundle already returned by l() is kept and gets the intent's "category" parcelable,
     * which BookmarkGridAdapter reads back under the same key; with no intent this returns null
     * and the caller shows the invalid message.
     */
    protected BookmarkAdapter createCategoryFragment() {
        BookmarkAdapter fragment = getConfig().createBookmarkGridAdapter();
        Bundle fragmentArgs = fragment.l();
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }
        if (getIntent() != null) {
            fragmentArgs.putParcelable("category", getIntent().getParcelableExtra("category"));
            fragment.g(fragmentArgs);
        } else {
            fragment = null;
        }
        return fragment;
    }

    protected BookmarkAdapter createRecentFragment() {
        return getConfig().createBookmarkListAdapter();
    }

    public void setActionMenuVisible(final boolean visible) {
        if (actionMenuButton != null) {
            actionMenuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called with true while the fragment's action layout is VISIBLE, which switches the button to
     * the selected icon.
     */
    public void setActionMenuSelected(boolean selected) {
        // Requires actionMenuButton to have been found in bindHeaderViews.
        actionMenuButton.setImageResource(selected ? R.drawable.ic_action_selected : R.drawable.ic_action);
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        // On restore the existing fragment is reused; if the lookup finds nothing the switch below
        // builds a new one.
        if (savedInstanceState != null) {
            bookmarkFragment = (BookmarkAdapter) f().a("BookmarkFragment");
        }

        if (bookmarkFragment == null) {
            // Example: "data" = 3 gives the recent list, titles the screen recent_news and hides
            // the action menu; a missing extra gives 0 and falls to default.
            final int screenType = getIntent().getIntExtra("data", 0);
            switch (screenType) {
                case 1:
                    bookmarkFragment = createCategoryFragment();
                    titleView.setText(getString(R.string.offline_news));
                    setActionMenuVisible(false);
                    break;
                case 2:
                    // Unlike cases 1 and 3 the action menu stays visible here; the fragment hides
                    // it itself once a load comes back empty.
                    bookmarkFragment = createBookmarkFragment();
                    titleView.setText(getString(R.string.bookmarked_news));
                    break;
                case 3:
                    bookmarkFragment = createRecentFragment();
                    titleView.setText(getString(R.string.recent_news));
                    setActionMenuVisible(false);
                    break;
                default:
                    break;
            }

            if (bookmarkFragment != null) {
                showFragment(bookmarkFragment);
            } else {
                showMessageWithOk("Invalid!!!");
            }
        }
    }

    public void setScreenTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected BookmarkAdapter createBookmarkFragment() {
        return getConfig().createBookmarkAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_bookmarks;
    }

    @Override
    public void onBackPressed() {
        // The fragment's handleBackPress runs first only when w() is true; super.onBackPressed
        // runs in every case.
        if (bookmarkFragment != null && bookmarkFragment.w()) {
            bookmarkFragment.handleBackPress();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        bindHeaderViews();
    }
}
