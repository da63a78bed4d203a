package util

import app.picker2.ThreadUtil
import io.reactivex.Single

/**
 * A Single that runs block on a background thread when subscribed and emits what it returns.
 */
fun <T : Any> createSingle(block: () -> T): Single<T> =
    Single.fromCallable(block).subscribeOn(ThreadUtil.getBackgroundScheduler())

/**
 * Runs block once on a background thread.
 */
fun runAsync(block: () -> Unit) {
    ThreadUtil.runInBackground(block)
}
