package app.itemmenu

import android.content.Intent
import subjects.ValueSubject

interface ActivityHost<TViewState : ErrorStateHolder> {
    // ---- Required by implementors ----
    val state: TViewState
    val requestCode: Int
    val items: ArrayList<listitems.ListItem>
    val stateSubject: ValueSubject<TViewState>

    fun startActivity(intent: Intent)

    /**
     * Implementors add their items to [items].
     */
    fun fillItems(items:ArrayList<listitems.ListItem>)

    // ---- Default implementations ----
    companion object Defaults{
        // Each call makes a new subject, so callers never share one.
        fun createBooleanSubject() = ValueSubject.create<Boolean>()
    }

    /**
     * Returns a new list filled by [fillItems].
     */
    fun snapshotItems(): ArrayList<listitems.ListItem> {
        // A fresh list is used, so fillItems never sees or changes [items].
        val newItems = ArrayList<listitems.ListItem>()
        fillItems(newItems)
        return newItems
    }

    /**
     * Pushes true to the subject's subscribers.
     */
    fun ValueSubject<Boolean>.emitTrue() {
        onNext(true)
    }
}
