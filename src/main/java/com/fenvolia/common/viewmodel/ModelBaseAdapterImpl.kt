package com.fenvolia.common.viewmodel

import android.app.Application
import com.fenvolia.common.ImageDefaults
import com.fenvolia.common.LayoutIds
import com.fenvolia.common.MenuIds
import com.fenvolia.common.TaskerKeys
import com.fenvolia.common.addDisposable
import com.fenvolia.common.getDrawable
import app.itemmenu.ActivityHost
import itemmenu.AdapterModel
import app.itemmenu.ItemAction
import app.itemmenu.ItemActionList
import itemmenu.ItemSource
import app.itemmenu.ListViewModel
import app.itemmenu.PersistentList
import app.itemmenu.SavedPosition
import menu.MenuAction
import rxutil.applySchedulers

abstract class ModelBaseAdapterImpl<
    TDataSourceCache: ItemSource<TItem, TItems>,
    TDataSourceRefresher: ItemSource<TItem, TItems>,
    TRepository: RepositoryBaseList<out TDataSourceCache, out TDataSourceRefresher, TItem, TItems>,
    TItems: PersistentList<TItem>,
    TItem,
    TViewState: ListViewModel>(app: Application)
    : ModelBaseImpl<TRepository, TViewState>(app),
    AdapterModel<TItems, TItem, TViewState> {

    /**
     * The base entries come first, so these three menu actions always follow them.
     */
    override fun fillItems(options: ArrayList<MenuAction>) {
        super.fillItems(options)
        options.addAll(
            arrayOf(
                MenuAction(MenuIds.toggleListMode, { state.listMode = ListMode.values()[(state.listMode.ordinal + 1) % ListMode.values().size]; modeSubject.onNext(state.listMode) }, { menuItem ->
                    menuItem?.icon =
                        getDrawable(when (state.listMode) {
                            ListMode.List -> ImageDefaults.listModeIcon
                            ListMode.Grid -> ImageDefaults.gridModeIcon
                        })
                }),
                MenuAction(MenuIds.showLoading, { showLoading() }, { item -> item?.apply {
                    // Inside this apply block, isGridLayout and setIcon refer to the menu item
                    // only where it has those members, so the check reads the view model flag.
                    if (isGridLayout) {
                        setIcon(gridIconRes)
                        isEnabled = isGridLayout
                    } else {
                        // Outside grid layout the loading action is hidden rather than disabled.
                        isVisible = false
                    }
                }}),
                MenuAction(MenuIds.complete, { completeSubject.onNext(false) }, { item -> item?.apply {
                    // The complete action shows only while editing.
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

    override val layoutId: Int = LayoutIds.listLayout

    open val completeSubject: q6.b_2<Boolean> = ActivityHost.createBooleanSubject()

    override val progress: q6.b_2<Boolean> = ActivityHost.createBooleanSubject()

    open fun showLoading() {
        progress.onNext(true)
    }

    override fun getResultsSubject() = repository.results

    override val loadingStatus: q6.b_2<Boolean> = ActivityHost.createBooleanSubject()

    override val modeSubject: q6.b_2<ListMode> = q6.b_2.I()

    override val scrollable = true

    override var refreshing = false

    override fun onCleared() {
        super.onCleared()
        repository.dispose()
    }

    /**
     * Old subscriptions are dropped before the repository reloads, so stale results are not
     * delivered twice.
     */
    override fun refresh() {
        disposeSubscriptions()
        repository.refresh()
    }

    open fun onItemSelected(item: TItem) {
        repository.selectItem(item)
    }

    override fun updateItems(items: Collection<TItem>) {
        repository.updateItems(items)
    }

    override val hasMoreItems: Boolean
        get() = repository.hasMore

    /**
     * The scale is multiplied, not set: a current 2.0 with a gesture of 3.0 gives 6.0, which is
     * then held to 5.0.
     */
    override fun onScaleChanged(scale: Float) {
        state.scale *= scale
        // keeps the scale between 0.1 and 5
        state.scale = Math.max(0.1f, Math.min(state.scale, 5.0f))
        applyScale(state.scale)
    }

    protected open fun applyScale(scale: Float) {}

    open var isEditing: Boolean = false
    override var loading: Boolean = false

    override fun addMenuItems(options: ItemActionList<TItem>) {
        options.add(
            ItemAction(
                ImageDefaults.itemActionIcon,
                TaskerKeys.itemActionLabel,
                action = { onItemSelected(it) },
                show = { canShowLoadMore })
        )
    }

    open val canShowLoadMore: Boolean = true
    open val isGridLayout: Boolean = true
    open val gridIconRes: Int = ImageDefaults.gridMenuIcon

    /**
     * Subscriptions are dropped on pause and the repository is resumed in onResume.
     */
    override fun onPause() {
        disposeSubscriptions()
    }

    override fun restorePosition(savedPosition: SavedPosition) {
        state.savedPosition = savedPosition
    }

    override fun onResume() {
        repository.resume()
    }

    /**
     * A null observable adds nothing to the disposables, and errors go to the repository instead
     * of the observer.
     */
    protected fun <T> subscribe(observable: x5.o_2<T>?, observer: (T) -> Unit): a6.a_2 =
        disposables.addDisposable(observable?.applySchedulers()?.s(observer, this::onError))

    private fun onError(e: Throwable) {
        repository.onError(e)
    }

    private fun disposeSubscriptions() {
        bindDisposable(loadingStatus)
    }


}
