package core.news.log;

import android.util.Log;

/**
 * Debug log of the reader.
 */
public class AppLog {

    public static void log(String message) {
        Log.d("AppLog", String.valueOf(message));
    }
}
