/*
 * Conversion helpers for dates, numbers, HTML and URL encoding. Dates travel as Unix seconds:
 * parseDate produces them, and timeAgo consumes them, turning the gap to now into a localized
 * relative label or a dd/MM/yyyy date through formatDate. The parse helpers return 0 or a
 * caller-given default instead of throwing.
 */
package core.news.util;

import android.content.Context;
import android.text.Html;

import bao.dientu.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DataUtils {
  /**
   * Returns Unix seconds, or 0 for null or unparseable input. Locale.US keeps month and day names
   * independent of the device language, and a null timezone means UTC.
   */
  public static long parseDate(String date, String pattern, String timezone) {
    long timestamp = 0L;
    if (date != null) {
      SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
      parser.setTimeZone(TimeZone.getTimeZone((timezone == null) ? "UTC" : timezone));
      try {
        timestamp = parser.parse(date).getTime() / 1000L;
      } catch (ParseException pe) {
        pe.printStackTrace();
      } 
    } 
    return timestamp;
  }
  
  /**
   * Takes milliseconds, unlike parseDate's seconds, and formats in the default locale and time
   * zone.
   */
  public static String formatDate(long timestamp, String format) {
    return (new SimpleDateFormat(format, Locale.getDefault())).format(new Date(timestamp));
  }
  
  /**
   * The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
   */
  public static long parseDoubleAsLongOr(String str, long def) {
    try {
      return (long)Double.parseDouble(str);
    } catch (NumberFormatException nfe) {
      return def;
    } 
  }
  
  /**
   * null also gives def, because Long.parseLong throws NumberFormatException for it.
   */
  public static long parseLongOr(String str, long def) {
    try {
      return Long.parseLong(str);
    } catch (NumberFormatException nfe) {
      return def;
    } 
  }
  
  public static int parseIntOr(String str, int def) {
    try {
      return Integer.parseInt(str);
    } catch (NumberFormatException nfe) {
      return def;
    } 
  }
  
  /**
   * time is in Unix seconds. Up to one minute old, or in the future, gives "just now", and up to
   * an hour gives minutes. Under 12 hours gives hours through integer division, so 90 minutes
   * gives 1. The rest of the day gives "today", and anything older gives the date.
   */
  public static String timeAgo(Context c, long time) {
    String ret = "";
    long dt = (new Date()).getTime() - 1000L * time;
    if (dt - 60000L <= 0L) {
      ret = c.getString(R.string.just_now);
    } else if (dt - 3600000L <= 0L) {
      int minutes = (int)(dt / 60000L);
      ret = c.getResources().getQuantityString(R.plurals.minute_ago_, minutes, new Object[] { Integer.valueOf(minutes) });
    } else if (dt - 86400000L <= 0L) {
      int hours = (int)(dt / 3600000L);
      if (hours < 12) {
        ret = c.getResources().getQuantityString(R.plurals.hour_ago_, hours, new Object[] { Integer.valueOf(hours) });
      } else {
        ret = c.getString(R.string.today);
      } 
    } else {
      ret = formatDate(1000L * time, "dd/MM/yyyy");
    } 
    return ret;
  }
  
  public static String stripHtml(String html) {
    return (html == null) ? null : Html.fromHtml(html).toString();
  }
  
  /**
   * Returns the input unchanged for null or for a malformed escape such as a lone "%".
   */
  public static String urlDecode(String str) {
    String res = str;
    if (str != null)
      try {
        res = URLDecoder.decode(str, "UTF-8");
      } catch (UnsupportedEncodingException|IllegalArgumentException e) {
        e.printStackTrace();
      }  
    return res;
  }
  
  /**
   * Form-encodes keys and values as UTF-8, so a space becomes "+"; the pair order follows the
   * map's iteration order.
   */
  public static String urlEncodeMap(Map<String, String> map) throws UnsupportedEncodingException {
    StringBuilder query = new StringBuilder();
    boolean first = true;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      if (first) {
        first = false;
      } else {
        query.append("&");
      } 
      query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
      query.append("=");
      query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    } 
    return query.toString();
  }
}
