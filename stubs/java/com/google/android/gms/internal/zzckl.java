// Stand-in for a Play services measurement internal: the screen-info holder that zzckc.i() returns; a no-op.
package com.google.android.gms.internal;

import com.google.android.gms.measurement.AppMeasurement;

final class zzckl {
    void a(AppMeasurement.zzb screen) {
    }
}
