// Stand-in for Play services' ResolvingResultCallbacks.
package com.google.android.gms.common.api;

import android.app.Activity;

public abstract class ResolvingResultCallbacks<R> {
    /**
     * Drops both arguments, which the library keeps for resolving failures.
     */
    protected ResolvingResultCallbacks(Activity activity, int requestCode) {
    }

    public abstract void onSuccess(R result);

    /** onUnresolvableFailure(status). */
    public abstract void a(Status status);
}
