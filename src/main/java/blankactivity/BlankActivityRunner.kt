package blankactivity

import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import rxutil.toSingle

/**
 * Runs work that needs an Activity inside a launched ActivityBlankRx, which closes when the work ends.
 */
object BlankActivityRunner {
    /**
     * doFinally finishes the activity on success, error or disposal alike, so it never stays open
     * after the work.
     */
    @JvmStatic
    fun <T> getWithActivity(block: ActivityBlankRx.() -> Single<T>): Single<T> =
        ActivityBlankRx.launch().flatMap { activity ->
            activity.block().doFinally { activity.finish() }
        }

    /**
     * Runs the block, on a background thread, with a launched ActivityBlankRx.
     */
    @JvmStatic
    fun doWithActivity(block: (ActivityBlankRx) -> Unit): Disposable =
        getWithActivity { { block(this) }.toSingle() }
            .subscribe({}, DialogRx.errorHandler())
}
