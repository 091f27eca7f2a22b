// Stand-in helper for the support library's fragment pager adapters s and u: shared transaction and primary-page handling.
package android.support.v4.a;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

abstract class FragmentPagerBase extends PagerAdapter {
    final FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment primary;

    /**
     * Pages are framework fragments run by the framework FragmentManager taken out of o, whereas
     * the library adapters drive the support FragmentManager.
     */
    FragmentPagerBase(o fm) {
        manager = fm.manager;
    }

    /** getItem: the fragment for a page. */
    public abstract j a(int position);

    FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        return transaction;
    }

    Fragment hideUnlessPrimary(Fragment fragment) {
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
