/*
 * Adapts a looper to the Executor interface: each command is handed to post() on a handler created
 * for that looper.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler;

    public MainThreadExecutor(Looper looper) {
        this.handler = new f3.d_2(looper);
    }

    public void execute(Runnable command) {
        this.handler.post(command);
    }
}
