// Stand-in for the support library's StaggeredGridLayoutManager (obfuscated member names as the code uses them); one span here.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    /** findFirstVisibleItemPositions. */
    public int[] a(int[] into) {
        return new int[] {rv.getChildCount() == 0 ? -1 : rv.getFirstVisiblePosition()};
    }

    /** findLastVisibleItemPositions. */
    public int[] b(int[] into) {
        return new int[] {rv.getChildCount() == 0 ? -1 : rv.getLastVisiblePosition()};
    }
}
