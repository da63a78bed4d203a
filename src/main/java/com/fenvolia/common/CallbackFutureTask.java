/*
 * FutureTask around an ArgsCallable whose result arrives asynchronously through setResult. execute
 * submits the task either to the executor named in the args or to a shared cached thread pool that
 * is created on first use. getWithExceptions refuses to run on the UI thread; it executes the
 * task, then blocks for the args' timeout, or without limit when no timeout is set. On an
 * interrupt, a failure or a timeout it stores a null result, which opens the callable's latch so
 * the worker thread stops waiting. The static helpers wrap a Callback in a CallbackFuncTask, and
 * that callback must call setResult on the callable it receives to finish the task.
 */
package com.fenvolia.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import callbacks.Callback;

public abstract class CallbackFutureTask <TArg extends TaskArgs, TProgress, TResult, TCallbackTask extends ArgsCallable<TArg, TProgress, TResult>>  extends FutureTask<TResult> {

    /**
     * Shared fallback pool for tasks whose args name no executor. It is created lazily inside the
     * synchronized getExecutorService.
     */
    private static ExecutorService executorService;
    private TCallbackTask callbackTask;

    /**
     * Taken from the args at construction; a null value means execute uses the shared pool.
     */
    private ExecutorService executor;
    public CallbackFutureTask(TCallbackTask callableTask) {
        super(callableTask);
        this.callbackTask = callableTask;
        this.executor = callableTask.getArgs().getExecutorService();
    }

    /**
     * Adapts a plain Callback to this task. doOnStart hands the callable to the callback and
     * always returns true, so the result is whatever the callback later passes to setResult.
     */
    public static class CallbackFuncTask<T> extends CallbackFutureTask<CallbackFuncTask.CallbackFuncArgs, Void, Object, CallbackFuncTask.CallbackFuncCallable> {

        public CallbackFuncTask(CallbackFuncCallable callableTask) {
            super(callableTask);
        }

        public static class CallbackFuncArgs <T> extends TaskArgs{

            public Callback<CallbackFuncCallable> callback;

            public CallbackFuncArgs(Callback<CallbackFuncCallable> callback) {
                this.callback = callback;
            }
        }

        public static class CallbackFuncCallable extends ArgsCallable<CallbackFuncArgs, Void, Object>{

            public CallbackFuncCallable(CallbackFuncArgs args) {
                super(args);
            }

            @Override
            protected boolean doOnStart(CallbackFuncArgs args) throws Exception {
                // The callback runs on the executor thread. It may call setResult at once or later
                // from any thread, and call() waits until it does.
                args.callback.run(this);
                return true;
            }
        }
    }

    private static <T>CallbackFuncTask<T> getCallbackFuncTask(int timeOutMillis, Callback<CallbackFuncTask.CallbackFuncCallable> callback){
        final CallbackFuncTask.CallbackFuncArgs<T> args = new CallbackFuncTask.CallbackFuncArgs<T>(callback);
        // With a non-null timeout, getWithExceptions uses the timed get.
        args.setTimeOutMillis(timeOutMillis);
        return new CallbackFuncTask<T>(new CallbackFuncTask.CallbackFuncCallable(args));
    }

    /**
     * Synchronized, so concurrent first calls still create only one pool.
     */
    private synchronized static ExecutorService getExecutorService(){
        if (executorService==null)
            executorService = Executors.newCachedThreadPool();
        return executorService;
    }

    /**
     * Calling this again submits the task again, but a FutureTask runs its callable at most once.
     */
    public void execute(){
        if (executor==null)
            getExecutorService().execute(this);
        else
            executor.execute(this);
    }


    public TResult getWithExceptions() throws ExecutionException, TimeoutException {
        // A blocking get here would stall the UI thread until the result or the timeout arrived.
        if (Util.isUIThread())
            throw new IllegalStateException("Can't run on UI thread");

        TArg args = callbackTask.getArgs();
        try {
            execute();
            // A null timeout makes get wait without limit.
            if (args.getTimeOutMillis() != null)
                return get(args.getTimeOutMillis(), TimeUnit.MILLISECONDS);
            else
                return get();
        } catch (InterruptedException e) {
            // On interrupt or failure the latch is released so the worker thread stops waiting; an
            // interrupt then returns null, with the thread's interrupt status restored.
            finalizeWithCallableError(args);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            finalizeWithCallableError(args);
            // The ExecutionException wraps whatever the callable threw, such as an exception
            // raised by doOnStart.
            throw e;
        } catch (TimeoutException e) {
            finalizeWithCallableError(args);
            throw e;
        }
        // This line is reached only through the interrupt branch, so an interrupted caller
        // receives null.
        return null;
    }

    public static <T>T getNoExceptionsStatic(int timeOutInMillis, Callback<CallbackFuncTask.CallbackFuncCallable> callback){
        // The Object result is cast unchecked to T, so a value of the wrong type fails with
        // ClassCastException where the caller assigns it.
        return (T) getCallbackFuncTask(timeOutInMillis, callback).getNoExceptions();
    }

    public static <T>T getWithExceptionsStatic(int timeOutInMillis, Callback<CallbackFuncTask.CallbackFuncCallable> callback) throws TimeoutException, ExecutionException {
        return (T) getCallbackFuncTask(timeOutInMillis, callback).getWithExceptions();
    }

    public void finalizeWithCallableError(TArg args) {
        // Storing null opens the latch, so a worker blocked in call() wakes, runs its remaining
        // hooks and returns null.
        callbackTask.setResult(null);
    }

    protected TCallbackTask getCallbackTask() {
        return this.callbackTask;
    }

    public TResult getNoExceptions() {
        TResult result = null;
        try {
            result = getWithExceptions();
        } catch (ExecutionException | TimeoutException e) {
            // failures and timeouts yield null
        }
        return result;
    }

    /**
     * Only timeouts reach the caller here; execution failures are turned into a null result.
     */
    public TResult getWithTimeout() throws TimeoutException {
        try {
            return getWithExceptions();
        } catch (ExecutionException e) {
            return null;
        }
    }

}
