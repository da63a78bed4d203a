/*
 * Builds an ExecutorService from a thread count, a thread factory and a maximum queue size.
 */
package app.ipc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {

    public ExecutorService newExecutor(int numThreads, ThreadFactory factory, int maxQueueSize);
}
