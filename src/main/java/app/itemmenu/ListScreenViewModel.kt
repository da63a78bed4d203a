package app.itemmenu

import com.fenvolia.common.viewmodel.ListMode
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The view model of a list screen ([BaseRecyclerScreen]): its results, its load trigger, its list
 * mode and the actions of its items.
 */
interface ListScreenViewModel<TItems, TItem, TViewState : ListViewModel> : ActivityHost<TViewState> {
    /**
     * True when items should be loaded; the screen saves its scroll position and loads them.
     */
    val progress: BehaviorSubject<Boolean>
    /**
     * True while a load is in progress.
     */
    val loadingStatus: BehaviorSubject<Boolean>
    /**
     * The new list mode, each time it changes.
     */
    val modeSubject: BehaviorSubject<ListMode>
    /**
     * Whether a pull refreshes the list.
     */
    val refreshable: Boolean
    var refreshing: Boolean
    var loading: Boolean
    val hasMoreItems: Boolean
    /**
     * No divider unless a screen overrides it.
     */
    val showDivider: Boolean get() = false

    /**
     * Whether the screen's info dialog opens on its own once.
     */
    fun showInfoOnStart(): Boolean = false
    /**
     * Results come wrapped in DataResult, so a failure arrives as a value rather than ending the
     * stream.
     */
    fun getResultsSubject(): Observable<DataResult<TItems>>
    fun refresh()
    /**
     * Adds the loaded items to the list.
     */
    fun updateItems(items: Collection<TItem>)
    fun onScaleChanged(scale: Float)
    fun restorePosition(savedPosition: SavedPosition)
    fun getItemTitle(item: TItem): String
    /**
     * getItemActions calls this on a fresh list every time, so it adds to an empty list.
     */
    fun addMenuItems(options: ItemActionList<TItem>)

    /**
     * A new list filled by [addMenuItems].
     */
    fun getItemActions(): ItemActionList<TItem> = ItemActionList<TItem>().also { addMenuItems(it) }
}
