// Stand-in for Play services' AppMeasurement; only its nested screen-info type is used.
package com.google.android.gms.measurement;

public class AppMeasurement {
    /** Screen-view info (obfuscated name). */
    public static class zzb {
    }
}
