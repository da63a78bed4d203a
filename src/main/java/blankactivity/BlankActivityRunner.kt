package blankactivity

import com.fenvolia.reactive.ActivityBlankRx
import app.picker2.ThreadUtil
import io.reactivex.Single

/**
 * Runs work that needs an Activity inside a launched ActivityBlankRx, which closes when the work ends.
 */
object BlankActivityRunner {
    @JvmStatic
    fun <T> getWithActivity(block: ActivityBlankRx.() -> Single<T>): Single<T> =
        ActivityBlankRx.launch().flatMap { activity ->
            activity.block().doFinally { activity.finish() }
        }

    /**
     * Runs block on a background thread with a launched ActivityBlankRx, which finishes after it.
     */
    @JvmStatic
    fun doWithActivity(block: (ActivityBlankRx) -> Unit) {
        ActivityBlankRx.launch().observeOn(ThreadUtil.getBackgroundScheduler()).subscribe { activity ->
            try {
                block(activity)
            } finally {
                activity.finish()
            }
        }
    }
}
