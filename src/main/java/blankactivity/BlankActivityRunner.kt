package blankactivity

import com.fenvolia.reactive.ActivityBlankRx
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
}
