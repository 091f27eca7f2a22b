package com.google.android.gms.internal;

import com.google.android.gms.measurement.AppMeasurement;

final class ll implements Runnable {
    private zzckc b;
    private lm a;


    ll(zzckc manager, lm event) {
        this.b = manager;
        this.a = event;
    }

    @Override
    public final void run() {
        // The event is handled before b.a is reset to null and null is passed on.
        zzckc.access$2300(this.b, this.a);
        this.b.a = null;
        this.b.i().a((AppMeasurement.zzb) null);
    }

}
