/*
 * Waits for one broadcast and returns its Bundle. Unlike ReceiverWaitTask, it subscribes inside
 * doOnStart, on the executor thread when the task runs, so broadcasts sent before execution are
 * not seen. When a broadcast arrives, the receiver is unregistered and its Bundle is passed to
 * setResult, which releases call(). doOnEnd unregisters again if needed, and the ended flag stops
 * a second unregister.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import callbacks.Callback;

public class SubscribeTask extends CallbackFutureTask<SubscribeTask.SubscribeArgs, Void, Bundle, SubscribeTask.SubscribeCallable> {
    public SubscribeTask(SubscribeCallable callableTask) {
        super(callableTask);
    }

    public static class SubscribeArgs extends TaskArgs {

        public Context context;
        public String action;

        public SubscribeArgs(Context context, String action) {
            this.context = context;
            this.action = action;
        }
    }

    public static class SubscribeCallable extends ArgsCallable<SubscribeArgs, Void, Bundle> {

        /**
         * Set by the subscription callback and used in both unregister paths.
         */
        private BroadcastReceiver receiver;
        private boolean ended = false;

        public SubscribeCallable(SubscribeArgs args) {
            super(args);
        }

        private void unregisterReceiver(Context context) {
            if (receiver != null && !ended) {
                ended = true;
                Util.unregisterReceiver(context, receiver);
            }
        }

        @Override
        protected void doOnEnd(SubscribeArgs args) {
            super.doOnEnd(args);
            unregisterReceiver(args.context);
        }

        @Override
        protected boolean doOnStart(SubscribeArgs args) {

            Util.subscribeToBroadcast(args.context, args.action, new Callback<BroadcastReceiver>() {
                    @Override
                    public void run(BroadcastReceiver toWaitFor) {
                        receiver = toWaitFor;
                    }
            }, new Callback<Bundle>() {
                @Override
                public void run(Bundle result) {
                    // The subscription is ended before setResult releases the waiting call().
                    unregisterReceiver(args.context);
                    setResult(result);
                }
            });
            Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);
            return true;
        }
    }
}
