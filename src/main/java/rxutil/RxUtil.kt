package rxutil

import app.picker2.ThreadUtil
import com.fenvolia.common.MainThreadPoster
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Subscribes for the side effects only; errors go to DialogRx's handler, which keeps a cancelled
 * dialog silent.
 */
fun <T> Single<T>.subscribeSingle(): Disposable = subscribe({}, DialogRx.errorHandler())

/**
 * Runs the block on a background thread when subscribed, so it may block on dialogs.
 */
fun <T> (() -> T).toSingle(): Single<T> = Single.fromCallable(this).subscribeOn(Schedulers.io())

/**
 * Subscribes with onResult for the value; errors go to DialogRx's handler.
 */
fun <T> Single<T>.subscribeResult(onResult: (T) -> Unit): Disposable = subscribe({ onResult(it) }, DialogRx.errorHandler())

/**
 * Blocks until the Single ends and gives its value; null when it fails (a cancel included), after
 * DialogRx's handler has seen the error. Must not run on the main thread.
 */
fun <T> Single<T>.awaitResult(): T? = doOnError(DialogRx.errorHandler()).toMaybe().onErrorComplete().blockingGet()

/**
 * single() blocks until the Single ends and gives its value. Must not run on the main thread.
 */
operator fun <T> Single<T>.invoke(): T = blockingGet()

/**
 * Runs the work on a background thread and hands the result over on the main thread.
 */
fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Runs the block on the main thread: at once when already there, otherwise posted.
 */
fun runAsync(block: () -> Unit) {
    // Unlike util.runAsync, this one runs the block on the main thread, not in the background.
    MainThreadPoster().setImmediate(true).post(Runnable(block))
}

/**
 * Runs the block once on a background thread.
 */
fun runInBackground(block: () -> Unit): Disposable = ThreadUtil.runInBackground(Runnable(block))

/**
 * Hands the error to DialogRx's handler, which shows it (a cancelled dialog stays silent).
 */
fun Throwable.handleError() {
    // The same handler the subscribe helpers use, so errors outside a Single are shown alike.
    DialogRx.handleRxError(this)
}

/**
 * Subscribes with onSuccess; errors go to DialogRx's handler.
 */
fun <T> Single<T>.subscribeAndHandle(onSuccess: (T) -> Unit): Disposable = subscribeResult(onSuccess)
