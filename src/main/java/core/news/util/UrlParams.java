/*
 * Builds request URLs from templates and parameter maps, with two placeholder styles. "{nm...}"
 * tokens are filled by calling a static no-argument method of ParamNativeMethod through
 * resolveStaticValue, and "{pg...}" tokens are filled from the map. When a URL has no such token,
 * the map is appended as key=value pairs joined by "&". Nothing is URL-encoded here.
 */
package core.news.util;

import core.news.api.ParamNativeMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParams {
  /**
   * When tokens are present, the map is only checked for being non-empty and its entries are not
   * used.
   */
  public static String expandNativeParams(String url, Map<String, String> params) {
    if (params != null && params.size() >= 1) {
      if (url.contains("{nm")) {
        url = replaceNativeTokens(url, params, "nm");
        return url;
      } 
    } else {
      return url;
    } 
    // A separator is added only when the URL already contains "&", so "p?a=1&b=2" with {k=v} gives
    // "p?a=1&b=2&k=v".
    boolean startedWithQuery = url.contains("&");
    StringBuilder b = new StringBuilder();
    b.append(url);
    if (startedWithQuery && !url.endsWith("&"))
      b.append("&"); 
    for (Map.Entry<String, String> param : params.entrySet())
      b.append(param.getKey()).append("=").append(resolveStaticValue(param.getValue())).append("&"); 
    // Removes the last "&" that the loop leaves.
    if (b.length() > 1)
      b.deleteCharAt(b.length() - 1); 
    url = b.toString();
    return url;
  }
  
  public static String replaceNativeTokens(String url, Map<String, String> params, String token) {
    if (url.contains("{" + token)) {
      // Matches from "{" plus the token up to the next "}", so "{nmX}" yields the name X.
      String line = "\\{" + token + "+.+?\\}";
      Pattern pattern = Pattern.compile(line);
      Matcher m = pattern.matcher(url);
      while (m.find()) {
        String group = m.group();
        if (group != null && group.length() > 1) {
          String paramName = group.substring(token.length() + 1, group.length() - 1);
          // When no static method with that name exists, the name itself comes back, so "{nmX}"
          // becomes "X".
          String nativeValue = resolveStaticValue(paramName);
          if (nativeValue != null)
            url = url.replaceAll("\\{" + token + paramName + "\\}", nativeValue); 
        } 
      } 
    } 
    return url;
  }
  
  /**
   * An empty map gives ""; each value passes through resolveStaticValue.
   */
  public static String buildQuery(Map<String, String> params) {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, String> param : params.entrySet())
      b.append(param.getKey()).append("=").append(resolveStaticValue(param.getValue())).append("&"); 
    if (b.length() > 1)
      b.deleteCharAt(b.length() - 1); 
    return b.toString();
  }
  
  // Calls the static no-arg method of ParamNativeMethod with this name; falls back to the name itself.
  private static String resolveStaticValue(String param) {
    String tmp = param;
    try {
      Method method = ParamNativeMethod.class.getMethod(param);
      // A null return value becomes the string "null" through the concatenation.
      tmp = method.invoke(null, new Object[0]) + "";
    } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {}
    return tmp;
  }
  
  /**
   * Works like expandNativeParams, but values are taken straight from the map, and "{pg" tokens
   * take priority over appending.
   */
  public static String expandMapParams(String url, Map<String, String> params) {
    if (params == null || params.size() < 1)
      return url; 
    if (url.contains("{pg"))
      return replaceMapTokens(url, params, "pg"); 
    boolean startedWithQuery = url.contains("&");
    StringBuilder b = new StringBuilder();
    b.append(url);
    if (startedWithQuery && !url.endsWith("&"))
      b.append("&"); 
    for (Map.Entry<String, String> param : params.entrySet())
      b.append(param.getKey()).append("=").append(param.getValue()).append("&"); 
    if (b.length() > 1)
      b.deleteCharAt(b.length() - 1); 
    url = b.toString();
    return url;
  }
  
  public static String replaceMapTokens(String url, Map<String, String> params, String token) {
    if (url.contains("{" + token)) {
      String line = "\\{" + token + "+.+?\\}";
      Pattern pattern = Pattern.compile(line);
      Matcher m = pattern.matcher(url);
      while (m.find()) {
        String group = m.group();
        if (group != null && group.length() > 1) {
          String paramName = group.substring(token.length() + 1, group.length() - 1);
          String paramValue = params.get(paramName);
          // Tokens with no map entry stay in the URL unchanged.
          if (paramValue != null)
            url = url.replaceAll("\\{" + token + paramName + "\\}", paramValue); 
        } 
      } 
    } 
    return url;
  }
}
