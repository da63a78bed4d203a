package util

import io.reactivex.Single
import rxutil.runInBackground
import rxutil.toSingle

/**
 * A Single that runs block on a background thread when subscribed and emits what it returns.
 */
fun <T : Any> createSingle(block: () -> T): Single<T> = block.toSingle()

/**
 * Runs block once on a background thread.
 */
fun runAsync(block: () -> Unit) {
    // Runs in the background, unlike rxutil.runAsync, which runs on the main thread.
    runInBackground(block)
}
