/*
 * Thread factory that numbers its threads. Each new thread is named name[n], with n taken from an
 * atomic counter starting at 0, so concurrent calls still get distinct numbers. Tasks are wrapped
 * to set priority 0 before running.
 */
package app.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.common.internal.Preconditions;

public class NumberedThreadFactory implements ThreadFactory {
    private final AtomicInteger count;
    private final ThreadFactory delegate;
    private final String name;
    private final int priority;

    public NumberedThreadFactory(String name) {
        this(name, 0);
    }

    private NumberedThreadFactory(String name, int priority) {
        this.count = new AtomicInteger();
        this.delegate = Executors.defaultThreadFactory();
        this.name = Preconditions.checkNotNull(name, "Name must not be null");
        this.priority = 0;
    }

    public Thread newThread(Runnable runnable) {
        Thread result = this.delegate.newThread(new PriorityRunnable(runnable, 0));
        String prefix = String.valueOf(this.name);
        String index = String.valueOf(this.count.getAndIncrement());
        // Capacity 13 covers the two brackets plus the longest int text of 11 characters; e.g. the
        // name pool yields pool[0], then pool[1].
        result.setName(new StringBuilder(prefix.length() + 13).append(prefix).append("[").append(index).append("]").toString());
        return result;
    }
}
