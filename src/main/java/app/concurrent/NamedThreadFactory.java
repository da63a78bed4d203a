/*
 * Thread factory that gives every thread it creates the same fixed name. It wraps each task so the
 * thread first sets its priority to 0. Threads come from the default factory, and a null name
 * fails at construction.
 */
package app.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;
    private final String name;
    private final int priority;

    public NamedThreadFactory(String name) {
        this(name, 0);
    }

    private NamedThreadFactory(String name, int priority) {
        this.delegate = Executors.defaultThreadFactory();
        this.name = Preconditions.checkNotNull(name, "Name must not be null");
        this.priority = 0;
    }

    public Thread newThread(Runnable runnable) {
        Thread result = this.delegate.newThread(new PriorityRunnable(runnable, 0));
        result.setName(this.name);
        return result;
    }
}
