/*
 * Maps a method name given as a string to a value: the client id, a hardware-serial-based id or a
 * page offset. An unknown name, or "getPageOffset" with no parameters, gives an empty string.
 */
package core.news.api;

import android.os.Build;

import core.news.settings.ReaderSettings;
import core.news.util.DataUtils;

public class ParamNativeMethod {

    public static final String GET_DEVICE_ID = "getDeviceId";

    public static final String GET_ANDROID_ID = "getAndroidId";

    /**
     * Switching on a null methodName throws NullPointerException, because Java switches on a
     * String call its hashCode.
     */
    public static String callMethod(String methodName, Object... params) {
        String ret = "";
        switch (methodName) {
            case GET_DEVICE_ID: {
                ret = getDeviceId();
                break;
            }
            case GET_ANDROID_ID: {
                ret = getAndroidId();
                break;
            }
            case "getPageOffset": {
                if (params != null && params.length > 0) {
                    // The first parameter is joined to "" so that an Integer or a String both
                    // reach the parser as text.
                    int index = DataUtils.parseIntOr("" + params[0], 0);
                    ret = getPageOffset(index);
                }
                break;
            }
        }
        return ret;
    }

    /**
     * When Build.SERIAL is "unknown", the first 16 characters of the client id are used, but only
     * if that id is longer than 16: a 20-character id gives its first 16, while a 16-character id
     * leaves "unknown" in place.
     */
    public static String getAndroidId() {
        String androidId = Build.SERIAL;
        if ("unknown".equals(androidId)) {
            String deviceId = getDeviceId();
            if (deviceId != null && deviceId.length() > 16) {
                androidId = deviceId.substring(0, 16);
            }
        }
        return androidId;
    }

    public static String getDeviceId() {
        return ReaderSettings.getInstance().getClientId();
    }

    public static String getPageOffset(int offset) {
        return "0";
    }
}
