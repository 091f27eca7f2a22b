// Stand-in for a Play services measurement internal (screen tracking) as ll.java uses it; records nothing.
package com.google.android.gms.internal;

import com.google.android.gms.measurement.AppMeasurement;

final class zzckc {
    AppMeasurement.zzb a;
    private final zzckl screens = new zzckl();

    static void access$2300(zzckc tracker, lm event) {
    }

    zzckl i() {
        return screens;
    }
}
