/*
 * Waits for one broadcast and returns its Bundle. The subscription is made in the constructor,
 * before execute, so a broadcast that arrives before the task runs still opens the latch and the
 * later wait in call() returns immediately. Only the first broadcast is passed to setResult,
 * guarded by the finished flag under a lock. The callable's doOnStart always returns true, and its
 * doOnEnd unregisters the receiver that the subscription callback reported.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import callbacks.Callback;

public class ReceiverWaitTask extends CallbackFutureTask<ReceiverWaitTask.ReceiverWaitArgs, Void, Bundle, ReceiverWaitTask.ReceiverWaitCallable> {

    public static class ReceiverWaitArgs extends TaskArgs{

        public Context context;
        public String action;
        /**
         * Null until Util reports the registered receiver; the callable reads it to unregister.
         */
        BroadcastReceiver receiver;

        public ReceiverWaitArgs(Context context, String action) {
            this.context = context;
            this.action = action;
        }
    }

    private boolean finished =false;
    /**
     * The lock is static, so result delivery is serialized across every ReceiverWaitTask instance,
     * while finished is tracked per task.
     */
    private static final Object lock = new Object();

    public ReceiverWaitTask(final ReceiverWaitCallable callableTask){
        super(callableTask);

        final ReceiverWaitArgs args = callableTask.getArgs();

        Util.subscribeToBroadcast(args.context, args.action, new Callback<BroadcastReceiver>() {
            @Override
            public void run(BroadcastReceiver toWaitFor) {
            // Stored so that doOnEnd can unregister this exact receiver.
            args.receiver = toWaitFor;
            }
        }, new Callback<Bundle>() {
            @Override
            public void run(Bundle result) {
                synchronized (lock) {
                    // The latch counts only once, so later broadcasts are ignored rather than
                    // replacing the first Bundle.
                    if (!finished) {
                        finished = true;
                        callableTask.setResult(result);
                    }
                }
            }
        });
        Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);

    }

    public static class ReceiverWaitCallable extends ArgsCallable<ReceiverWaitArgs, Void, Bundle> {

        private boolean unregistered = false;

        public ReceiverWaitCallable(ReceiverWaitArgs args) {
            super(args);
        }

        private void unregisterReceiver(Context context) {
            BroadcastReceiver receiver = getArgs().receiver;
            // Skips the call if the receiver was never reported, and the flag prevents
            // unregistering the same receiver twice.
            if (receiver != null && !unregistered) {
                unregistered = true;
                Util.unregisterReceiver(context, receiver);
            }
        }

        @Override
        protected void doOnEnd(ReceiverWaitArgs args) {
            super.doOnEnd(args);
            unregisterReceiver(args.context);
        }

        @Override
        protected boolean doOnStart(ReceiverWaitArgs args) {
            // Nothing needs to start here, since the constructor already subscribed, so call()
            // always waits for the broadcast.
            return true;
        }
    }
}
