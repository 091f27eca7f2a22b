// Stand-in for the support library's ViewPager under its plain name: the type the code holds pagers by; the pager itself is
// android.support.v4.j.x (the obfuscated name), which extends this.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract PagerAdapter getAdapter();

    public abstract int getCurrentItem();

    public abstract void setCurrentItem(int item);
}
