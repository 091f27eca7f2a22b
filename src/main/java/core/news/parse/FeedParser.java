/*
 * Turns values pulled from feed JSON into app data: JSONPath reads through Jayway JsonPath,
 * timestamps normalised to GMT+0 seconds, image items built from indexed paths, and HTML strings
 * reshaped with Jsoup. All methods are static and share no state. The read helpers catch every
 * Throwable from JsonPath, log the path and return null, so callers treat null as "missing".
 * applyFilters is a small pipeline that sends named steps to extractBody, removeTags, regex
 * replacement and DataUtils.stripHtml, each step working on the previous step's output.
 */
package core.news.parse;

import android.content.Context;
import android.text.TextUtils;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;

import core.news.adapter.item.ImageItem;
import core.news.data.config.DataProviderConfig;
import core.news.data.config.PathConfig;
import core.news.log.AppLog;
import core.news.util.DataUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FeedParser {

    /**
     * Shifts a seconds timestamp from the configured zone to GMT+0 by subtracting the whole-hour
     * offset parsed after removing "GMT". For example, "GMT-8" gives -8, so 1000 becomes 1000 -
     * (-8 * 3600) = 29800. A null or empty zone, or text DataUtils.parseIntOr cannot read, leaves
     * the value unchanged because the offset falls back to 0.
     */
    private static long applyTimezoneOffset(long timestamp, String timezone) {
        if (!TextUtils.isEmpty(timezone)) {
            int offHours = DataUtils.parseIntOr(timezone.replaceAll("GMT", ""), 0);
            timestamp -= offHours * 60 * 60;//GMT-8 and GMT+0, 把本地时间转换成GMT+0的时间戳
        }
        return timestamp;
    }

    /**
     * parse time as GMT+0 timestamp
     *
     * @param context        应用上下文
     * @param dateFormat     例：
     *                       yyyy-MM-dd HH:mm:ss
     *                       {year}-MM-dd HH:mm:ss
     *                       L10
     *                       D13
     *                       以L开头的dateFormat代表long类型，10和13分别代表秒和毫秒，即对应Data#getTime()/1000和Data#getTime()
     *                       以D开头的dateFormat代表double类型，10和13分别代表秒和毫秒，即对应Data#getTime()/1000和Data#getTime()
     * @param dateString     例：
     *                       2016-11-13 23:25:00
     *                       1479051900
     * @param datePattern    例：
     *                       [\d-: ]+ [AP]+M\s{0,1}
     *                       (\d{4}[-\.]\d{1,2}[-\.]\d{2}\s\d{1,2}\:\d{2}\:\d{2})
     * @param appGMTTimezone 例：
     *                       GMT-8
     *                       GMT+0
     */
    public static long parseTimestamp(Context context, String dateFormat, String dateString, String datePattern, String appGMTTimezone) {
        long timestamp = 0;
        if (context != null && dateFormat != null && dateString != null) {
            switch (dateFormat) {
                case "L10":
                    timestamp = applyTimezoneOffset(DataUtils.parseLongOr(dateString, 0), appGMTTimezone);
                    break;
                case "L13":
                    // Millisecond input is divided by 1000 so this branch returns seconds like
                    // L10; "1479051900123" becomes 1479051900 before the zone shift.
                    timestamp = applyTimezoneOffset(DataUtils.parseLongOr(dateString, 0) / 1000L, appGMTTimezone);
                    break;
                case "D10":
                    timestamp = applyTimezoneOffset(DataUtils.parseDoubleAsLongOr(dateString, 0), appGMTTimezone);
                    break;
                case "D13":
                    timestamp = applyTimezoneOffset(DataUtils.parseDoubleAsLongOr(dateString, 0) / 1000L, appGMTTimezone);
                    break;
                default:
                    //用正则提取出时间字符串中包含的时间部分
                    if (datePattern != null && datePattern.length() > 0) {
                        // Any other format is a date pattern. When datePattern is given, the first
                        // regex match replaces dateString so surrounding text is dropped; a string
                        // with no match is parsed as it is.
                        Pattern pattern = Pattern.compile(datePattern);
                        Matcher matcher = pattern.matcher(dateString);
                        if (matcher.find()) {
                            dateString = matcher.group();
                        }
                    }
                    //若dateFormat字符串包含{year}，则进行年份推测
                    if (dateFormat.contains("{year}")) {
                        long curTime = new Date().getTime();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(curTime);
                        int curYear = calendar.get(Calendar.YEAR);
                        // Year inference: the current year's digits are appended to the end of the
                        // extracted string, while {year} in the format becomes yyyy.
                        String dateStringCurYear = dateString + curYear;
                        dateFormat = dateFormat.replaceAll("\\{year\\}", "yyyy");
                        long timestampCurYear = DataUtils.parseDate(dateStringCurYear, dateFormat, appGMTTimezone);
                        // parseDate's result is multiplied by 1000 to compare it with the
                        // millisecond clock. If the date read with the current year lies later
                        // than now plus the fixed 150196224 ms margin, the previous year is used
                        // instead. For example, on January 2 a feed date of December 30 would land
                        // in the future, so the year before is appended.
                        if (timestampCurYear * 1000L > curTime + 150196224L) {
                            dateString = dateString + (curYear - 1);
                        } else {
                            dateString = dateString + curYear;
                        }
                    }
                    timestamp = DataUtils.parseDate(dateString, dateFormat, appGMTTimezone);
                    break;
            }
        }
        return timestamp;
    }


    /**
     * Returns null when pathConfig or its image path config is null. Fields missing from the node
     * stay null, and width and height fall back to 0.
     */
    public static ImageItem buildImageItem(Context context, Object node, int index, PathConfig pathConfig, DataProviderConfig dataProviderConfig) {
        ImageItem imageItem = null;
        if (pathConfig != null) {
            PathConfig.ImagePathConfig imagePathConfig = pathConfig.getImagePathConfig();
            if (imagePathConfig != null) {
                // Builds a JSONPath prefix into one entry of the detail image list, to which each
                // configured field name is appended. For example, list path "$.images" and index 2
                // give "$.images[2].".
                String keyPrefix = String.format(Locale.US, "%1$s[%2$d].", pathConfig.getDetailContentImages(), index);
                imageItem = new ImageItem();
                imageItem.setId(readString(node, keyPrefix + imagePathConfig.id));
                imageItem.setLink(readString(node, keyPrefix + imagePathConfig.url));
                imageItem.setWidth(DataUtils.parseIntOr(readString(node, keyPrefix + imagePathConfig.width), 0));
                imageItem.setHeight(DataUtils.parseIntOr(readString(node, keyPrefix + imagePathConfig.height), 0));
                imageItem.setDesc(readString(node, keyPrefix + imagePathConfig.desc));
            }
        }
        return imageItem;
    }

    @SuppressWarnings("unchecked")
    public static <T> T readJsonPath(Object jsonBody, String jsonPath, Predicate... filters) {
        T result = null;
        try {
            // The cast to T is unchecked and erased, so a result of the wrong type is not caught
            // here; the ClassCastException surfaces where the caller assigns the value. A failure
            // inside JsonPath.read, such as a missing path, is logged and gives null.
            result = (T) JsonPath.read(jsonBody, jsonPath, filters);
        } catch (Throwable e) {
            AppLog.log("jsonPathReadAsString failed for path: " + jsonPath);
        }
        return result;
    }

    public static String joinFormatted(Context context, String dateF, String timeF, String monthName, String numberName, String formatted) {
        if (dateF == null) {
            dateF = "";
        }
        if (timeF == null) {
            timeF = "";
        }
        if (monthName == null) {
            monthName = "";
        }
        if (numberName == null) {
            numberName = "";
        }
        // Concatenates the five parts in order with nothing between them. The first four treat
        // null as empty, while a null formatted prints as "null". For example, "2016-11-13 ",
        // "23:25", null, null and "" give "2016-11-13 23:25".
        formatted = String.format(Locale.US, "%1$s%2$s%3$s%4$s%5$s", dateF, timeF, monthName, numberName, formatted);
        return formatted;
    }

    public static String extractBody(String htmlString) {
        if (htmlString != null && htmlString.length() >= 1) {
            // Jsoup.parse builds a full document with a body element even for a fragment. The
            // result is therefore the body's outer HTML, including its own body tags, with head
            // content dropped.
            Document doc = Jsoup.parse(htmlString);
            Elements body = doc.select("body");
            if (body != null) {
                htmlString = body.outerHtml();
            }
        }
        return htmlString;
    }

    /**
     * 轻量对字符串进行链式处理；内置几个处理方法，多个处理以","分隔，参数以"_"分隔，例：
     * jReplaceTag_burl_http2https
     *
     * @param input 待处理的字符串
     * @return 处理后的字符串
     */
    public static String applyFilters(String input, String filterFormats) {
        // Null input yields an empty string and skips all filters; a null or empty filter list
        // returns the input unchanged.
        String result = input == null ? "" : input;
        if (input != null && filterFormats != null && filterFormats.length() >= 1) {
            String[] filters = filterFormats.split(",");
            if (filters.length == 0) {
                return result;
            }
            for (String filter : filters) {
                // Each filter is a name followed by "_"-separated arguments, so arguments cannot
                // contain "_" or ","; only the name is trimmed. Filters run in list order on the
                // running result, and unknown names are ignored. For example,
                // "jRemoveTags_script_style,jReplaceTag_div_p" deletes script and style elements,
                // then renames div tags to p.
                String[] steps = filter.split("_");
                if (steps.length == 0) {
                    continue;
                }
                switch (steps[0].trim()) {
                    case "jExtractBody":
                        result = extractBody(result);
                        break;
                    case "jRemoveTags":
                        String[] removeTagArr = Arrays.copyOfRange(steps, 1, steps.length);
                        result = removeTags(result, removeTagArr);
                        break;
                    case "jReplace":
                    case "jReplaceTag":
                        String[] replaceArr = Arrays.copyOfRange(steps, 1, steps.length);
                        // Both replace forms need exactly two arguments, otherwise the step does
                        // nothing. jReplace uses them as a regex and its replacement, and
                        // jReplaceTag rewrites "<name" prefixes (keeping attributes) and whole
                        // "</name>" closing tags.
                        if (replaceArr.length == 2) {
                            if (steps[0].trim().equals("jReplace")) {
                                result = result.replaceAll(replaceArr[0], replaceArr[1]);
                            } else {
                                result = result.replaceAll("<" + replaceArr[0], "<" + replaceArr[1])
                                        .replaceAll("</" + replaceArr[0] + ">", "</" + replaceArr[1] + ">"); //替换openTag和closeTag
                            }
                        }
                        break;
                    case "stripHtml":
                        result = DataUtils.stripHtml(result);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the whole re-serialized document, not a fragment. Null or empty input, or null
     * tags, return the input unchanged.
     */
    public static String removeTags(String input, String... tags) {
        if (input != null && input.length() >= 1) {
            if (tags != null) {
                // Joins the tag names with commas into one Jsoup CSS selector group, so "script"
                // and "style" select both; the trailing comma is then dropped.
                StringBuilder removeTagStrBuilder = new StringBuilder();
                for (String removeTag : tags) {
                    removeTagStrBuilder.append(removeTag).append(",");
                }
                if (removeTagStrBuilder.length() > 0) {
                    removeTagStrBuilder.deleteCharAt(removeTagStrBuilder.length() - 1);
                }
                Document doc = Jsoup.parse(input);
                Elements removeBlocks = doc.select(removeTagStrBuilder.toString());
                if (removeBlocks != null) {
                    removeBlocks.remove();
                }
                input = doc.outerHtml();
            }
        }
        return input;
    }

    /**
     * Converts whatever the path yields with String.valueOf, so a number becomes its digits and a
     * list or object its string form. A null value or any read failure gives null.
     */
    public static String readString(Object jsonBody, String jsonPath, Predicate... filters) {
        String result = null;
        try {
            Object obj = JsonPath.read(jsonBody, jsonPath, filters);
            if (obj != null) {
                result = String.valueOf(obj);
            }
        } catch (Throwable e) {
            AppLog.log("jsonPathReadAsString failed for path: " + jsonPath);
        }
        return result;
    }

    public static String readFirstString(Object jsonBody, String jsonPath, Predicate... filters) {
        String result = null;
        try {
            Object obj = JsonPath.read(jsonBody, jsonPath, filters);
            // For a non-empty net.minidev.json.JSONArray result, only the element at index 0 is returned. Other
            // values are converted whole.
            if (obj instanceof net.minidev.json.JSONArray && ((net.minidev.json.JSONArray) obj).size() > 0) {
                result = String.valueOf(((net.minidev.json.JSONArray) obj).get(0));
            } else if (obj != null) {
                result = String.valueOf(obj);
            }
        } catch (Throwable e) {
            AppLog.log("jsonPathReadAsString failed for path: " + jsonPath);
        }
        return result;
    }

}
