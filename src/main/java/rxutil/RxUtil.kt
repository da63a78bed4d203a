package rxutil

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
