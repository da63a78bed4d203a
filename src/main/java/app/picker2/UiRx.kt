package app.picker2

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.fenvolia.reactive.rx.util.DialogRx

/**
 * Runs the block on the main thread: at once when already there, else posted.
 */
fun UI(block: () -> Unit) {
    // On the main thread the block runs at once, before UI returns; from any other thread it runs
    // later.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else ThreadUtil.runOnMainThread(block)
}

/**
 * Subscribes with onSuccess for the value; errors go to DialogRx's handler, which keeps a cancel
 * silent.
 */
fun <T> Single<T>.subscribeOnSuccess(onSuccess: (T) -> Unit): Disposable = subscribe({ onSuccess(it) }, DialogRx.errorHandler())

/**
 * Only the delivery of values moves to the main thread; upstream work stays where it was
 * subscribed.
 */
fun <T> Observable<T>.observeInMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes with observer for each value; errors go to DialogRx's handler.
 */
fun <T> Observable<T>.subscribeObserver(observer: (T) -> Unit): Disposable = subscribe({ observer(it) }, DialogRx.errorHandler())
