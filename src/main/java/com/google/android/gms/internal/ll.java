package com.google.android.gms.internal;

import com.google.android.gms.measurement.AppMeasurement;

final class ll implements Runnable {
    private zzckc tracker;
    private lm event;


    ll(zzckc tracker, lm event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public final void run() {
        // The event is handled before tracker.a is reset to null and null is passed on.
        zzckc.access$2300(this.tracker, this.event);
        this.tracker.a = null;
        this.tracker.i().a((AppMeasurement.zzb) null);
    }

}
