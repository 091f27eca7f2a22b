/*
 * Filters lists of feed items by their runtime type, and keeps a bookmark-changed flag in
 * preferences; the flag is set to 1 here and read back by comparing it with 1.
 */
package core.news.util;

import android.content.Context;

import core.news.data.base.IFlexItem;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
  /**
   * null for null or empty input; otherwise a new list, possibly empty, in the original order.
   */
  public static <T> List<T> filterByType(List<? extends IFlexItem> items, Class<T> filter) {
    List<T> result = null;
    if (CommonUtils.isNotEmpty(items)) {
      result = new ArrayList<>();
      for (IFlexItem item : items) {
        if (filter.isInstance(item))
          result.add(filter.cast(item)); 
      } 
    } 
    return result;
  }
  
  /**
   * Scans from atIndex until limit matches are collected, and an out-of-range start gives null.
   * The size check follows each add, so a limit of 0 or less still returns the first match.
   */
  public static <T> List<T> filterByTypeFrom(List<? extends IFlexItem> items, Class<T> filter, int atIndex, int limit) {
    List<T> result = null;
    if (CommonUtils.isNotEmpty(items) && atIndex >= 0 && atIndex <= items.size() - 1) {
      result = new ArrayList<>();
      for (int i = atIndex; i < items.size(); i++) {
        if (filter.isInstance(items.get(i))) {
          result.add(filter.cast(items.get(i)));
          if (result.size() >= limit)
            break; 
        } 
      } 
    } 
    return result;
  }
  
  public static void markBookmarkChanged(Context context) {
    PrefsUtils.putInt(context, "bookmark_changed", 1);
  }
  
  /**
   * Only the first and last characters are checked, so "[]" and "{x}" pass while "[x}" fails.
   */
  public static boolean isJsonLike(String str) {
    boolean result = false;
    if (str != null)
      if (str.startsWith("[") && str.endsWith("]")) {
        result = true;
      } else if (str.startsWith("{") && str.endsWith("}")) {
        result = true;
      }  
    return result;
  }
  
  public static boolean isBookmarkChanged(Context context) {
    return (PrefsUtils.getInt(context, "bookmark_changed", 0) == 1);
  }
}
