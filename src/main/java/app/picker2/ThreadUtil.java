/*
 * Small RxJava helpers for moving work between threads. A fixed object is emitted through a Single
 * or Observable, and the work runs on the io scheduler or the Android main thread. The returned
 * Disposable can cancel work that has not started.
 */
package app.picker2;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ThreadUtil {

    /**
     * RxJava 2 rejects null items, so this shared object is what gets emitted; no helper reads it.
     */
    public static Object dummyValue = new Object();
    public static Disposable runInBackground(Runnable runnable){
        // observeOn moves delivery of the item, and so the runnable, onto an io thread; the caller
        // returns at once.
        return createBackgroundSource().subscribe(dummy -> runTask(runnable, dummy));
    }

    private static void runTask(Runnable runnable, Object dummy) throws Exception {
        runnable.run();
    }

    public static Single<Object> createBackgroundSource() {
        return Single.just(dummyValue).observeOn(getBackgroundScheduler());
    }

    public static Observable<Object> createBackgroundObservable(){
        // Unlike createBackgroundSource, subscribeOn moves the subscription itself, so downstream
        // work up to any later observeOn runs on io.
        return Observable.just(dummyValue).subscribeOn(getBackgroundScheduler());
    }

    public static Disposable runOnMainThread(final Runnable runnable){
        // observeOn always schedules, so even a call from the main thread runs the runnable later,
        // not inline.
        return createMainSource().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                runnable.run();
            }
        });
    }

    public static Single<Object> createMainSource() {
        return Single.just(dummyValue).observeOn(getMainScheduler());
    }

    public static Scheduler getBackgroundScheduler() {
        return Schedulers.io();
    }

    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
