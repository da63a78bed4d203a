/*
 * Base list-screen view model that connects an item repository to menu options, item actions, Rx
 * subjects and a view state object that it updates in place. User actions arrive through menu
 * options and item actions and go to the repository as delete, insert and load calls. Subjects
 * such as modeSubject, progress and completeSubject push changes back to observers. Resuming loads
 * items, while pausing and refreshing drop the current Rx subscriptions, and clearing the model
 * also disposes the repository.
 */
package com.fenvolia.common.viewmodel

import android.app.Application
import com.fenvolia.common.ImageDefaults
import com.fenvolia.common.LayoutIds
import com.fenvolia.common.MenuIds
import com.fenvolia.common.TaskerKeys
import com.fenvolia.common.addIfPresent
import com.fenvolia.common.getDrawableCompat
import app.itemmenu.ActivityHost
import app.itemmenu.ListScreenViewModel
import app.itemmenu.ItemAction
import app.itemmenu.ItemActionList
import app.itemmenu.ItemStore
import app.itemmenu.ListViewModel
import app.itemmenu.PersistentList
import app.itemmenu.SavedPosition
import com.fenvolia.common8.activity.MenuOption
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import rxutil.applySchedulers

abstract class ModelBaseAdapterImpl<
    TDataSourceCache: ItemStore<TItem, TItems>,
    TDataSourceRefresher: ItemStore<TItem, TItems>,
    TRepository: RepositoryBaseList<out TDataSourceCache, out TDataSourceRefresher, TItem, TItems>,
    TItems: PersistentList<TItem>,
    TItem,
    TViewState: ListViewModel>(app: Application)
    : ModelBaseImpl<TRepository, TViewState>(app),
    ListScreenViewModel<TItems, TItem, TViewState> {

    override fun fillItems(options: ArrayList<MenuOption>) {
        // Base options are added first, so these three come after them.
        super.fillItems(options)
        options.addAll(
            arrayOf(
                MenuOption(MenuIds.toggleListMode, { state.listMode = ListMode.values()[(state.listMode.ordinal + 1) % ListMode.values().size]; modeSubject.onNext(state.listMode) }, { menuItem ->
                    menuItem?.icon =
                        (when (state.listMode) {
                            // The icon shows the current mode, not the mode the next tap will
                            // switch to.
                            ListMode.List -> ImageDefaults.listModeIcon
                            ListMode.Grid -> ImageDefaults.gridModeIcon
                        }).getDrawableCompat()
                }),
                MenuOption(MenuIds.showLoading, { showLoading() }, { item -> item?.apply {
                    // The loading item is shown only in grid layout, where it uses gridIconRes.
                    // isEnabled takes isGridLayout, which is always true in this branch. Outside
                    // grid layout the item is hidden.
                    if (isGridLayout) {
                        setIcon(gridIconRes)
                        isEnabled = isGridLayout
                    } else {
                        isVisible = false
                    }
                }}),
                MenuOption(MenuIds.complete, { completeSubject.onNext(false) }, { item -> item?.apply {
                    // The complete item emits false on completeSubject and is visible only while
                    // isEditing is true.
                    if (isEditing) {
                        setIcon(ImageDefaults.editIcon)
                        isEnabled = true
                    } else {
                        isVisible = false
                    }
                }})
            )
        )
    }

    override val menuResId: Int = LayoutIds.listScreenMenu

    open val completeSubject: BehaviorSubject<Boolean> = ActivityHost.createBooleanSubject()

    override val progress: BehaviorSubject<Boolean> = ActivityHost.createBooleanSubject()

    open fun showLoading() {
        progress.onNext(true)
    }

    override fun getResultsSubject() = repository.status

    override val loadingStatus: BehaviorSubject<Boolean> = ActivityHost.createBooleanSubject()

    /**
     * Created without an initial value, so subscribers receive nothing until the first mode
     * toggle.
     */
    override val modeSubject: BehaviorSubject<ListMode> = BehaviorSubject.create()

    override val refreshable = true

    override var refreshing = false

    override fun onCleared() {
        super.onCleared()
        repository.dispose()
    }

    /**
     * Existing subscriptions are cleared before reloading, so results from earlier Single
     * subscriptions are dropped instead of delivered.
     */
    override fun refresh() {
        disposeSubscriptions()
        repository.loadItems()
    }

    /**
     * Reached through the item action added in addMenuItems, and it removes the chosen item from
     * the repository.
     */
    open fun onItemSelected(item: TItem) {
        repository.delete(item)
    }

    override fun updateItems(items: Collection<TItem>) {
        repository.insert(items)
    }

    /**
     * More items are reported only while the repository has a refresher.
     */
    override val hasMoreItems: Boolean
        get() = repository.hasRefresher

    /**
     * The gesture factor multiplies the stored scale and is then clamped: 4.0 times 1.5 gives 6.0,
     * which is stored as 5.0. applyScale does nothing here unless a subclass overrides it.
     */
    override fun onScaleChanged(scale: Float) {
        state.currentScale *= scale
        // keeps the scale between 0.1 and 5
        state.currentScale = Math.max(0.1f, Math.min(state.currentScale, 5.0f))
        applyScale(state.currentScale)
    }

    protected open fun applyScale(scale: Float) {}

    open var isEditing: Boolean = false
    override var loading: Boolean = false

    /**
     * Adds one action per item that deletes the item through onItemSelected, shown while
     * canShowLoadMore is true, which is the default.
     */
    override fun addMenuItems(options: ItemActionList<TItem>) {
        options.add(
            ItemAction(
                ImageDefaults.itemActionIcon,
                TaskerKeys.itemActionLabel,
                actionToPerform = { onItemSelected(it) },
                shouldShow = { canShowLoadMore })
        )
    }

    open val canShowLoadMore: Boolean = true
    open val isGridLayout: Boolean = true
    open val gridIconRes: Int = ImageDefaults.gridMenuIcon

    /**
     * Overrides the ON_PAUSE hook of the base class. Subscriptions are dropped here and items are
     * loaded again in onResume.
     */
    override fun onPause() {
        disposeSubscriptions()
    }

    override fun restorePosition(savedPosition: SavedPosition) {
        state.savedPosition = savedPosition
    }

    override fun onResume() {
        repository.loadItems()
    }

    /**
     * Schedulers are applied, values go to observer and errors go to repository.onError. The
     * disposable, or null when observable is null, is passed to addIfPresent on the shared
     * composite.
     */
    protected fun <T> subscribe(observable: Single<T>?, observer: (T) -> Unit): CompositeDisposable =
        disposables.addIfPresent(observable?.applySchedulers()?.subscribe({ observer(it) }, { onError(it) }))

    private fun onError(e: Throwable) {
        repository.onError(e)
    }

    /**
     * clear() disposes the current subscriptions but keeps the composite usable, unlike dispose()
     * in onCleared, which also rejects later additions.
     */
    private fun disposeSubscriptions() {
        disposables.clear()
    }


}
