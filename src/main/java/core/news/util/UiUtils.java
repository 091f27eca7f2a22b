/*
 * View helpers: tinting a TextView's text and compound drawables, reading a color from the current
 * theme, finding the visible item range of a RecyclerView and looking up resources by name. Each
 * helper returns a neutral value such as 0 or -1 when its input is missing.
 */
package core.news.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

public class UiUtils {
  /**
   * Sets the text color and applies the same color to each non-null compound drawable, leaving
   * null slots as they are.
   */
  public static void tintCompoundDrawables(TextView textView, int color) {
    if (textView != null) {
      textView.setTextColor(color);
      Drawable[] drawables = textView.getCompoundDrawables();
      if (drawables.length > 0) {
        for (int i = 0; i < drawables.length; i++) {
          Drawable drawable = drawables[i];
          if (drawable != null) {
            Drawable wrapDrawable = android.support.v4.c.a.a_2.f(drawable);
            // mutate gives this drawable its own state, so the tint does not reach other views
            // that share the same drawable resource.
            wrapDrawable = wrapDrawable.mutate();
            android.support.v4.c.a.a_2.a(wrapDrawable, color);
            drawables[i] = wrapDrawable;
          } 
        }  
        // The array holds the left, top, right and bottom drawables in that order;
        // setCompoundDrawables reuses each drawable's existing bounds.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
      }
    } 
  }
  
  /**
   * Returns 0 for a null context or when the attribute does not resolve to a color; the TypedArray
   * is recycled after reading.
   */
  public static int getThemeColor(Context context, int attr) {
    int color = 0;
    if (context != null) {
      int[] attrs = { attr };
      TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
      color = a.getColor(0, 0);
      a.recycle();
    } 
    return color;
  }
  
  /**
   * Positions are adapter indices, with -1 for no visible item. A layout manager other than the
   * two handled here leaves both ends at -1.
   */
  public static int[] getVisibleRange(RecyclerView listView) {
    int[] range = { -1, -1 };
    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearManager = (LinearLayoutManager)layoutManager;
      range[0] = linearManager.findFirstVisibleItemPosition();
      range[1] = linearManager.findLastVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager gridManager = (StaggeredGridLayoutManager)layoutManager;
      int[] firstItemPositions = gridManager.a((int[])null);
      int[] lastItemPositions = gridManager.b((int[])null);
      // A null array leaves that end at -1; otherwise the first entry of the first array and the
      // last entry of the second one are used.
      if (firstItemPositions != null)
        range[0] = firstItemPositions[0]; 
      if (lastItemPositions != null)
        range[1] = lastItemPositions[lastItemPositions.length - 1]; 
    } 
    return range;
  }
  
  /**
   * 0 when any argument is null or when no resource matches; the lookup uses the app's own
   * package.
   */
  public static int getResourceId(Context c, String identifier, String type) {
    return (c != null && identifier != null && type != null) ? c.getResources().getIdentifier(identifier, type, c.getPackageName()) : 0;
  }
}
