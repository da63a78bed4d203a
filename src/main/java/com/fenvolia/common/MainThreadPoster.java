/*
 * Runs Runnables on the main thread through a Handler that the constructor binds to the main
 * looper. In immediate mode, a call that is already on the UI thread runs the Runnable at once
 * instead of queueing it.
 */
package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private boolean immediate;
    private Handler handler;

    public MainThreadPoster() {
        if (Util.isUIThread())
            handler = new Handler();
        else
            handler = new Handler(Looper.getMainLooper());
    }

    public void post(final Runnable runnable){
        if (handler!=null){
            if (isImmediate() && Util.isUIThread()){
                runnable.run();
            }
            else {
                handler.post(runnable);
            }
        } else {
            runnable.run();
        }
    }

    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Returns this, so setImmediate can be chained straight after the constructor.
     */
    public MainThreadPoster setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }
}
