// Stand-in for play-services-base's PendingResult; the local stand-ins have their result at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Runs the callback at once on the caller's thread, while the real result delivers it on
        // the main thread.
        callback.onResult(result);
    }
}
