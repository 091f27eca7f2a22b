/*
 * Reports the device's manufacturer and model, and the Android release string, from Build.
 */
package core.news.util;

import android.os.Build;

public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
