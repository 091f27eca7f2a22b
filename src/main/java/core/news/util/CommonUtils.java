/*
 * Small stateless helpers shared across the app: unit conversion, list and array lookups,
 * HTML-to-display-text conversion with whitespace trimming, MD5 hex digests, query-string
 * splitting, color parsing and platform checks. toDisplayText ties several of these together: it
 * sends strings through fromHtmlTrimmed and other text through trimSpanned, and both rely on
 * isWhitespaceOrNbsp. On missing or bad input, most helpers return a neutral value such as -1,
 * false, null, black or an empty string instead of throwing.
 */
package core.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

public class CommonUtils {
  /**
   * Multiplies by the screen density, so 8 dp at a density of 2.0 gives 16 px; the result is not
   * rounded.
   */
  public static float dpToPx(Context context, float dp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return dp * metrics.density;
  }
  
  /**
   * Compares with equals, so the first equal element wins; a null target or a null or empty list
   * gives -1.
   */
  public static int indexOfItem(List<? extends Object> list, Object o) {
    int index = 0;
    if (o == null)
      return -1; 
    if (isNotEmpty(list))
      for (Object item : list) {
        if (o.equals(item))
          return index; 
        index++;
      }  
    return -1;
  }
  
  /**
   * Null or empty text is returned unchanged, and so is the input when the conversion yields null.
   */
  public static CharSequence toDisplayText(CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      CharSequence converted;
      if (text instanceof String) {
        converted = fromHtmlTrimmed(text.toString());
      } else {
        converted = trimSpanned(text);
      } 
      // Android 4.1 and 4.1.1 get plain text instead of spans
      if (converted != null)
        text = ("4.1".equals(Build.VERSION.RELEASE) || "4.1.1".equals(Build.VERSION.RELEASE)) ? converted.toString() : converted; 
    } 
    return text;
  }
  
  // Reads the attributes of the current tag from the HTML parser's internal fields via reflection.
  public static HashMap<String, String> getAttributesMap(XMLReader xmlReader) {
    // Any failure along the chain of field lookups, such as a missing field, is caught and gives
    // null rather than an exception.
    HashMap<String, String> localAtt = null;
    try {
      Field theNewElementField = xmlReader.getClass().getDeclaredField("theNewElement");
      theNewElementField.setAccessible(true);
      Object theNewElement = theNewElementField.get(xmlReader);
      Field theAttsField = theNewElement.getClass().getDeclaredField("theAtts");
      theAttsField.setAccessible(true);
      Object theAtts = theAttsField.get(theNewElement);
      Field dataField = theAtts.getClass().getDeclaredField("data");
      dataField.setAccessible(true);
      String[] data = (String[])dataField.get(theAtts);
      Field lengthField = theAtts.getClass().getDeclaredField("length");
      lengthField.setAccessible(true);
      int length = ((Integer)lengthField.get(theAtts)).intValue();
      localAtt = new HashMap<>();
      // Each attribute occupies five slots of the data array; the entries at offsets 1 and 4
      // become the key and the value.
      for (int i = 0; i < length; i++)
        localAtt.put(data[i * 5 + 1], data[i * 5 + 4]); 
    } catch (Exception e) {
      e.printStackTrace();
      localAtt = null;
    } 
    return localAtt;
  }
  
  /**
   * Null or empty input gives "" without hashing. getBytes uses the platform default charset, so
   * the digest of non-ASCII input depends on it.
   */
  public static String md5(String text) {
    if (text == null || "".equals(text))
      return ""; 
    String result = "";
    try {
      MessageDigest digester = MessageDigest.getInstance("MD5");
      byte[] digest = digester.digest(text.getBytes());
      // OR-ing 0x100 sets a ninth bit, so toHexString always yields three digits and substring
      // drops the first one. For example, byte 0x0A gives "10a" and then "0a".
      StringBuilder hexString = new StringBuilder();
      // two hex digits per byte, zero-padded
      for (byte b : digest)
        hexString.append(Integer.toHexString(0x100 | b & 0xFF).substring(1, 3)); 
      result = hexString.toString();
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {}
    return result;
  }
  
  public static boolean isWhitespaceOrNbsp(char c) {
    return (Character.isWhitespace(c) || c == '\u00a0');
  }
  
  public static boolean isActivityDead(Activity activity) {
    // isDestroyed exists from API 17; older versions fall back to isFinishing.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? activity.isDestroyed() : activity.isFinishing();
  }
  
  /**
   * false for a null context or when the package manager cannot find the name.
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    boolean isInstalled = false;
    if (context != null) {
      PackageManager pm = context.getPackageManager();
      try {
        pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        isInstalled = true;
      } catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {}
    } 
    return isInstalled;
  }
  
  public static boolean isNotEmpty(List<?> list) {
    return (list != null && list.size() > 0);
  }
  
  public static boolean containsItem(Object[] haystack, Object needle) {
    // false for a null or empty array or a null needle; matching uses needle.equals.
    if (haystack == null || haystack.length < 1 || needle == null)
      return false; 
    for (Object cur : haystack) {
      if (needle.equals(cur))
        return true; 
    } 
    return false;
  }
  
  /**
   * Falls back to black for null, empty or unparseable input.
   */
  public static int parseColor(String colorString) {
    int color = Color.BLACK;
    if (colorString != null && colorString.length() > 0)
      try {
        color = Color.parseColor(colorString);
      } catch (IllegalArgumentException localIllegalArgumentException) {} 
    return color;
  }
  
  /**
   * Returns null for empty input, and an empty sequence when every character is whitespace or a
   * no-break space. For example, " a" followed by a no-break space becomes "a".
   */
  public static CharSequence trimSpanned(CharSequence s) {
    int start = 0;
    int end = s.length();
    if (end < 1)
      return null; 
    while (start < end && isWhitespaceOrNbsp(s.charAt(start)))
      start++; 
    while (end > start && isWhitespaceOrNbsp(s.charAt(end - 1)))
      end--; 
    return s.subSequence(start, end);
  }
  
  /**
   * Splits on "&" and then on "=", keeping only pairs with exactly one "=", so "a=1&b&c=2=3" gives
   * {a=1}. Values are not URL-decoded, a later duplicate key overwrites an earlier one, and null
   * or empty input gives null.
   */
  public static Map<String, String> parseQueryString(String query) {
    if (!TextUtils.isEmpty(query)) {
      Map<String, String> map = new HashMap<>();
      // A query made only of "&" characters splits into an empty array, which returns null below.
      String[] pairs = query.split("&");
      if (pairs.length >= 1) {
        for (String pair : pairs) {
          if (pair != null) {
            String[] values = pair.split("=");
            if (values.length == 2)
              map.put(values[0], values[1]); 
          } 
        } 
      } else {
        return null;
      } 
      return map;
    } 
    return null;
  }
  
  public static SpannableStringBuilder fromHtmlTrimmed(String htmlText) {
    if (htmlText != null) {
      Spanned spanned = Html.fromHtml(htmlText);
      if (spanned != null && spanned.length() >= 1) {
        // size ends on the index of the last kept character. For "ab\n\n", indexes 3 and 2 are
        // both whitespace, so size drops to 2; there 'b' stops the loop, and "ab\n" is kept with
        // one trailing whitespace.
        int size = spanned.length();
        // cut trailing whitespace while the last two characters are both whitespace
        while (--size >= 0 && size - 1 >= 0 && isWhitespaceOrNbsp(spanned.charAt(size)) && isWhitespaceOrNbsp(spanned.charAt(size - 1)));
        return new SpannableStringBuilder(spanned.subSequence(0, size + 1));
      } 
      // An empty parse result gives null, the same as null input.
      return null;
    } 
    return null;
  }
}
