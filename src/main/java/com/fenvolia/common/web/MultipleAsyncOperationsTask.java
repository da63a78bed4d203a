/*
 * Adapts a ResultHolder, which gathers several operations, to the CallbackFutureTask pattern. The
 * getter asks the holder for its combined results, and the task completes with the
 * ResultHolder.ObjectList that the holder's callback delivers.
 */
package com.fenvolia.common.web;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.ResultHolder;

import x4.Callback;

public class MultipleAsyncOperationsTask extends CallbackFutureTask<MultipleAsyncOperationsTask.MultipleAsyncOperationsArguments, Void, ResultHolder.ObjectList, MultipleAsyncOperationsTask.MultipleAsyncOperationsGetter> {

    public MultipleAsyncOperationsTask(MultipleAsyncOperationsGetter callable) {
        super(callable);
    }

    public static class MultipleAsyncOperationsArguments extends TaskArgs {
        /**
         * Must be set before the getter starts, because doOnStart calls getResults on it directly.
         */
        public ResultHolder operations;
    }

    public static class MultipleAsyncOperationsGetter extends ArgsCallable<MultipleAsyncOperationsArguments, Void, ResultHolder.ObjectList> {
        public MultipleAsyncOperationsGetter(MultipleAsyncOperationsArguments args) {
            super(args);
        }

        @Override
        protected boolean doOnStart(MultipleAsyncOperationsArguments args) {
            // The task's result is the whole list that the holder passes to this callback; nothing
            // here collects or orders the entries.
            args.operations.getResults(new Callback<ResultHolder.ObjectList>() {
                @Override
                public void run(ResultHolder.ObjectList objects) {
                    setResult(objects);
                }
            });
            return true;
        }
    }

}
