package scope

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines on the main thread that outlive the screen that starts them; a failing one is logged
 * and does not cancel the others.
 */
class AppCoroutineScope : CoroutineScope {
    /**
     * SupervisorJob keeps one child's failure from cancelling the rest; the handler sees failures
     * of launch, not of async.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, error -> Log.w("AppCoroutineScope", error) }
}
