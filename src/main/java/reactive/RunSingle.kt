package reactive

import android.os.Looper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import rxutil.toSingle

/**
 * The Single that block gives, with block run on the main thread (at once when already there), so
 * it may create Handlers.
 */
fun <T> runSingle(block: () -> Single<T>): Single<T> =
    if (Looper.myLooper() == Looper.getMainLooper()) Single.defer(block)
    else Single.defer(block).subscribeOn(AndroidSchedulers.mainThread())

/**
 * A Single that runs block on a background thread when subscribed and emits what it returns.
 */
fun <T : Any> fromCallable(block: () -> T): Single<T> = block.toSingle()
