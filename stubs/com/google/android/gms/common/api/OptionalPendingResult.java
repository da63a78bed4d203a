// Stand-in for play-services-base's OptionalPendingResult; always done.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        // Always true here; in the library false means the result is still pending.
        return true;
    }

    public R get() {
        return await();
    }
}
