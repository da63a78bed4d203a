package app.picker2;

import a6.b_2;

import c6.f_2;

import x5.j_2;
import x5.n_2;
import x5.o_2;

import z5.a_2;

public class ThreadUtil {

    /**
     * The same shared object is emitted as a dummy value so that a subscriber has something to run
     * on.
     */
    public static Object lock = new Object();
    /**
     * Runs the runnable once on the background scheduler. The returned handle can cancel it before
     * it starts.
     */
    public static b_2 runInBackground(Runnable runnable){
        return createBackgroundSource().r(dummy -> runTask(runnable, dummy));
    }

    private static void runTask(Runnable runnable, Object dummy) throws Exception {
        runnable.run();
    }

    public static o_2<Object> createBackgroundSource() {
        return o_2.m(lock).o(getBackgroundScheduler());
    }

    public static j_2<Object> createBackgroundObservable(){
        return j_2.t(lock).v(getBackgroundScheduler());
    }

    /**
     * Runs the runnable once on the main scheduler.
     */
    public static b_2 runOnMainThread(final Runnable runnable){
        return createMainSource().r(new f_2<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                runnable.run();
            }
        });
    }

    public static o_2<Object> createMainSource() {
        return o_2.m(lock).o(getMainScheduler());
    }

    public static n_2 getBackgroundScheduler() {
        return p6.a_2.c();
    }

    public static n_2 getMainScheduler() {
        return a_2.a();
    }
}
