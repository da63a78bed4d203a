/*
 * Creates a fixed pool of two threads built by the given thread factory, using the unbounded queue
 * of Executors.newFixedThreadPool.
 */
package app.ipc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class FixedPoolExecutorFactory implements ExecutorFactory {
    @Override
    public final ExecutorService newExecutor(int numThreads, ThreadFactory factory, int maxQueueSize) {
        return Executors.newFixedThreadPool(2,factory);
    }

}
