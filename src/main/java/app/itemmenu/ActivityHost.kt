package app.itemmenu

import android.content.Intent
import com.fenvolia.common8.activity.MenuOption
import io.reactivex.subjects.BehaviorSubject

interface ActivityHost<TViewState : ErrorStateHolder> {
    // ---- Required by implementors ----
    val state: TViewState
    /**
     * The options menu resource; 0 means no menu.
     */
    val menuResId: Int
    val stateSubject: BehaviorSubject<TViewState>

    fun startActivity(intent: Intent)

    /**
     * Implementors add their items to [items].
     */
    fun fillItems(items:ArrayList<MenuOption>)

    // ---- Default implementations ----
    companion object Defaults{
        // Each call makes a new subject, so callers never share one.
        fun createBooleanSubject() = BehaviorSubject.create<Boolean>()
    }

    /**
     * Returns a new list filled by [fillItems].
     */
    fun snapshotItems(): ArrayList<MenuOption> {
        // A fresh list is used each time, so the menu is rebuilt from the current state.
        val newItems = ArrayList<MenuOption>()
        fillItems(newItems)
        return newItems
    }

    /**
     * Pushes true to the subject's subscribers.
     */
    fun BehaviorSubject<Boolean>.emitTrue() {
        onNext(true)
    }
}
