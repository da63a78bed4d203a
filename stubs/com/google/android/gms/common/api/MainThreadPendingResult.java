// Stand-in for play-services-base (not served here), a helper of the Games and Plus stand-ins: a
// result that is ready at once but, as Play services does, hands it to a result callback on the
// main thread. See README, "Stand-ins".
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPendingResult<R extends Result> extends PendingResult<R> {
    public MainThreadPendingResult(R result) {
        super(result);
    }

    @Override
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainThreadPendingResult.super.setResultCallback(callback);
            }
        });
    }
}
