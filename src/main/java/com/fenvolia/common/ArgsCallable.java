/*
 * Callable whose result is supplied from outside through setResult rather than computed in call().
 * call() runs doOnStart, and if that returns true it blocks on a one-shot latch until setResult
 * fires, then runs doAfterWait. In every case it then runs doOnEnd and returns whatever result was
 * last stored, or null if none was.
 */
package com.fenvolia.common;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public abstract class ArgsCallable<TArg extends TaskArgs, TProgress, TResult> implements Callable<TResult> {

    private TResult result;
    private TArg args;
    CountDownLatch countDownLatch;

    public ArgsCallable(TArg args) {
        this.args = args;
        countDownLatch = new CountDownLatch(1);
    }

    public void setResult(TResult result){
        this.result = result;
        // The value is stored before the latch opens, so a thread waking in call() reads it.
        countDownLatch.countDown();
    }

    @Override
    public TResult call() throws Exception {
        if (doOnStart(args)) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, the remaining hooks still run, and the result
                // returned may be null.
                e.printStackTrace();
            }
            doAfterWait(args);
        }
        doOnEnd(args);
        return result;
    }

    protected void doAfterWait(TArg args){
        //nothing
    }

    protected void doOnEnd(TArg args){
        //nothing
    }

    protected abstract boolean doOnStart(TArg args) throws Exception;

    public TArg getArgs() {
        return args;
    }
}
