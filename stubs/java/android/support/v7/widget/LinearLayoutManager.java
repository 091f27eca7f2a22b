// Stand-in for the support library's LinearLayoutManager: a vertical list; positions are read from the RecyclerView's rows.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /**
     * The context is ignored and this class lays out nothing; the GridView-backed RecyclerView
     * places the rows itself.
     */
    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return rv.getChildCount() == 0 ? -1 : rv.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return rv.getChildCount() == 0 ? -1 : rv.getFirstVisiblePosition() + rv.getChildCount() - 1;
    }

    public int findLastCompletelyVisibleItemPosition() {
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            View child = rv.getChildAt(i);
            if (child.getTop() >= rv.getPaddingTop() && child.getBottom() <= rv.getHeight() - rv.getPaddingBottom()) {
                return rv.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    public View findViewByPosition(int position) {
        int index = position - rv.getFirstVisiblePosition();
        return index >= 0 && index < rv.getChildCount() ? rv.getChildAt(index) : null;
    }
}
