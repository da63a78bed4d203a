/*
 * Hands out the shared ExecutorFactory, held in a volatile field that starts as a
 * FixedPoolExecutorFactory.
 */
package app.ipc;

public final class ExecutorFactoryHolder {
    private static final ExecutorFactory defaultFactory =new FixedPoolExecutorFactory();
    private static volatile ExecutorFactory factory =defaultFactory;
    public static ExecutorFactory getFactory(){
        return factory;
    }
}
