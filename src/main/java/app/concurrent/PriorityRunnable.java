/*
 * Runnable wrapper that sets the running thread's priority, then runs the wrapped task on that
 * same thread.
 */
package app.concurrent;

import android.os.Process;

final class PriorityRunnable implements Runnable {
    private final Runnable task;
    private final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    public final void run() {
        // This must happen inside run, because setThreadPriority(int) changes the calling thread,
        // which here is the new thread.
        Process.setThreadPriority(this.priority);
        this.task.run();
    }
}
