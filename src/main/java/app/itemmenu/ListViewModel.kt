/*
 * Keeps a list screen's saved position, list mode and pinch scale in delegates. The first two
 * names start with the runtime class name, so each subclass gets its own entries.
 */
package app.itemmenu

import com.fenvolia.common.FloatPrefDelegate
import com.fenvolia.common.PrefObjectDelegate
import com.fenvolia.common.viewmodel.ListMode

abstract class ListViewModel:ErrorStateHolder() {
    var savedPosition by PrefObjectDelegate(
        SavedPosition::class.java,
        SavedPosition(),
        cacheable = true,
        suffix = "",
        prefName = this::class.java.name + "savedPosition"
    )

    //-------Pinch
    var listMode: ListMode by PrefObjectDelegate(
        ListMode::class.java,
        defaultValue = ListMode.Grid,
        cacheable = true,
        suffix = "",
        prefName = this::class.java.name + "listMode"
    )

    /**
     * This name is a fixed string, so every subclass shares the same scale entry.
     */
    var currentScale: Float by FloatPrefDelegate(1f,"modelPinchToZoomScale","currentScale")
    //-------Pinch
}
