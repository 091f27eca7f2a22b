// Stand-in for Play services' PendingResult: the result is already there when it is handed out.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** setResultCallback(callbacks): reports success at once. */
    public void a(ResolvingResultCallbacks<? super R> callbacks) {
        callbacks.onSuccess(result);
    }
}
