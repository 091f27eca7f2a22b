// Stand-in for the support library's PagerAdapter (never named by the code; supertype of the fragment pager adapters s and u).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** The pager calls startUpdate, instantiateItem/destroyItem, setPrimaryItem, then finishUpdate. */
public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
