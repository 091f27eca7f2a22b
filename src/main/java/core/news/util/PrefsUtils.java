/*
 * Wraps private SharedPreferences reads and writes. The string forms take a file name, and the int
 * forms use the default file.
 */
package core.news.util;

import android.content.Context;

/**
 * SharedPreferences access; the forms without a file name use "app_cf".
 */
public class PrefsUtils {
    private static final String DEFAULT_FILE = "app_cf";

    /**
     * Null when the key is absent.
     */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but a later get in this process already sees the
        // new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * def is returned when the key is missing.
     */
    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
