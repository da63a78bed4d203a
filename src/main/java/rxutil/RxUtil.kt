package rxutil

import app.picker2.ThreadUtil
import com.fenvolia.common.MainThreadPoster
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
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
 * Runs the block on the main thread: at once when already there, otherwise posted.
 */
fun runAsync(block: () -> Unit) {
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
    DialogRx.handleRxError(this)
}

/**
 * Subscribes with onSuccess; errors go to DialogRx's handler.
 */
fun <T> Single<T>.subscribeAndHandle(onSuccess: (T) -> Unit): Disposable = subscribe({ onSuccess(it) }, DialogRx.errorHandler())
