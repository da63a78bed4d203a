/*
 * Base for task argument objects, carrying an optional timeout and an optional executor.
 * CallbackFutureTask reads both: a null timeout makes it wait without limit, and a null executor
 * makes it use the shared pool.
 */
package com.fenvolia.common;

import java.util.concurrent.ExecutorService;

public abstract class TaskArgs {

    private Integer timeOutMillis;
    private ExecutorService executorService;

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public Integer getTimeOutMillis() {
        return timeOutMillis;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Returns this for chaining, but typed as TaskArgs, so chained calls lose the subclass type.
     */
    public TaskArgs setTimeOutMillis(Integer timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }
}
