// Stand-in for the support library's DefaultItemAnimator (obfuscated name as the code uses it); rows change without animation.
package android.support.v7.widget;

public class al extends RecyclerView.ItemAnimator {
}
