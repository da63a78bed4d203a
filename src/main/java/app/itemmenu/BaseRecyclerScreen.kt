/*
 * Shows a view model's items in a RecyclerView, with pinch gestures, optional swipe-to-refresh, a
 * one-time info dialog and a bottom sheet of actions for each item. Each progress emission from
 * the model first saves the scroll position and then calls loadItems, whose items go back to the
 * model through updateItems. The model's results subject then delivers data to setItems, which
 * builds a new adapter through createAdapter, resets the layout and restores the saved position.
 * Pinch factors go to the view model. A modeSubject emission rebuilds the options menu and swaps
 * the layout manager between grid and list.
 */
package app.itemmenu

import android.os.Bundle
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialogs.AboutDialog
import app.dialogs.MessageDialogs
import app.picker2.UI
import app.picker2.subscribeOnSuccess
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenvolia.common.CachedValueDelegate
import com.fenvolia.common.Layouts
import com.fenvolia.common.MenuIds
import com.fenvolia.common.Util
import com.fenvolia.common.invoke
import com.fenvolia.common.runOnceForPref
import com.fenvolia.common.viewmodel.ListMode
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single

/**
 * Subclasses supply the data through loadItems and the item views through createAdapter. The
 * animated flag only sets smooth scrollbars on each layout manager built here.
 */
abstract class BaseRecyclerScreen<TDataBindingActivity : ViewDataBinding, TDataBindingItems : ViewDataBinding,TViewModelState: ListViewModel, TViewModel, TItems : PersistentList<TItem>, TItem, TAdapter : DataBindingAdapter<TDataBindingItems, out TViewModel, TItems, TItem>>(
    val animated: Boolean = true
) : BaseViewModelActivity<TViewModel, TDataBindingActivity,TViewModelState>() where TViewModel : ListScreenViewModel<TItems, TItem, TViewModelState>, TViewModel : ViewModel, TViewModel : LifecycleObserver {

    private val layoutId: Int = Layouts.recyclerActivity

    /**
     * The refresh argument is the model's refreshing flag at the moment progress emits; the result
     * is handed to model.updateItems rather than shown directly.
     */
    abstract fun loadItems(refresh: Boolean): Single<TItems>

    /**
     * This is called on every setItems, so each data result replaces the previous adapter; onClick
     * opens that item's action sheet.
     */
    protected abstract fun createAdapter(
        self: BaseRecyclerScreen<TDataBindingActivity, TDataBindingItems, TViewModelState, TViewModel, TItems, TItem, TAdapter>,
         items: TItems,
        recyclerView: RecyclerView,
        onClick: (TItem) -> Unit
    ): TAdapter

    open val recyclerId: Int = MenuIds.recycler

    open fun getInfoContext(): Any {
        return this
    }

    private val rootView: View by lazy {
        findViewById<View>(MenuIds.bottomSheet)!!
    }

    private val itemActions by lazy {
        viewModel.getItemActions()
    }
    /**
     * This span count is used only in Grid list mode.
     */
    open val columns: Int = 5

    /**
     * The manager is cached so that captureScrollState, applyScroll and the divider read the same
     * manager the RecyclerView holds; resetLayout calls setCached(false) before handing get() to
     * the RecyclerView again.
     */
    private val layoutManagerForRecyclerView by CachedValueDelegate {
        createLayoutManager().apply {
            isSmoothScrollbarEnabled = animated
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so both modes fit this return type and keep
     * findFirstVisibleItemPosition and scrollToPositionWithOffset available.
     */
    protected open fun createLayoutManager(): LinearLayoutManager {
        return when(viewModel.state.listMode){
            ListMode.Grid->GridLayoutManager(this, columns)
            ListMode.List->LinearLayoutManager(self)
        }
    }

    /**
     * Returning false for one-pointer events leaves ordinary scrolls and taps to the RecyclerView.
     */
    private val recyclerView by lazy {
        findViewById<RecyclerView>(recyclerId)!!.apply {
            layoutManager = layoutManagerForRecyclerView.get()
            // only multi-finger touches go to the pinch detector
            setOnTouchListener { _, event ->
                if ( event.pointerCount < 2 ) false
                else scaleDetector.onTouchEvent(event) }
        }
    }

    val scaleDetector by lazy{
        ScaleGestureDetector(self, PinchListener())
    }

    private inner class PinchListener: ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Returning true marks the step as consumed, so the next scaleFactor is measured
            // against this step rather than the gesture start.
            viewModel.onScaleChanged(detector.scaleFactor)
            return true
        }
    }

    /**
     * For example, if item 12 is the first visible item and its top sits 30 px above the padding,
     * this saves (12, -30); when there are no children, the offset falls back to 0.
     */
    private fun captureScrollState(): SavedPosition {
        val index = layoutManagerForRecyclerView.get().findFirstVisibleItemPosition()
        val offset = recyclerView.getChildAt(0)?.top?.minus(recyclerView.paddingTop) ?: 0
        return SavedPosition(index, offset)
    }


    /**
     * This runs after a new adapter or a mode change, so that the RecyclerView holds a manager
     * that matches the current list mode.
     */
    private fun resetLayout(){
        layoutManagerForRecyclerView.setCached(false)
        recyclerView.layoutManager = layoutManagerForRecyclerView.get()
    }
    private fun applyScroll(position: SavedPosition) {
        val manager = layoutManagerForRecyclerView.get()
        manager.scrollToPositionWithOffset(position.index, position.top)
    }

    private val swipeRefresh: SwipeRefreshLayout? by lazy {
        findViewById<SwipeRefreshLayout>(MenuIds.swipeRefresh)
    }

    private lateinit var adapter: TAdapter

    /**
     * When remindOnDismiss is set, dismissing the dialog shows a reminder message at most once,
     * keyed through Util.runOnce.
     */
    private fun showInfoDialog(remindOnDismiss: Boolean) {
        val infoDialog = AboutDialog(this, "About this Screen", null, getInfoContext())
        if (remindOnDismiss) {
            infoDialog.setOnDismissListener {
                Util.runOnce(self, "reminduserthathecancheckdialoginfoadatotedr") {
                    MessageDialogs.showMessage(
                            self,
                            "Info Always Available",
                            "You can always click the (i) icon on the top right over there to find out more about this screen.\n\nJust FYI ;)"
                    )
                }
            }
        }
        infoDialog.show()
    }

    /**
     * A new sheet is built on each call and lists only the actions whose shouldShow accepts the
     * item; picking one runs it on that item and then dismisses the sheet.
     */
    fun showItemActions(item:TItem, title:String){
        val sheetDialog = BottomSheetDialog(this)
        val contentView: View =
            this.layoutInflater.inflate(Layouts.itemActionsDialogContent, null)
        contentView.findViewById<TextView>(MenuIds.actionsTitle)!!.text = title
        sheetDialog.setCanceledOnTouchOutside(true)
        sheetDialog.setContentView(contentView)
        val actionsRecycler = contentView.findViewById<View>(MenuIds.actionsRecycler) as RecyclerView
        actionsRecycler.layoutManager = LinearLayoutManager(self)

        val itemsToShow = ItemActionList(itemActions.filter { it.shouldShow(item) })
        actionsRecycler.adapter = BottomSheetOptionsAdapter(self, itemsToShow, actionsRecycler, callbackOptionSelected = {
            it.actionToPerform(item)
            sheetDialog.dismiss()
        })
        sheetDialog.show()
    }

    private val bottomSheet: BottomSheetBehavior<View> by lazy{
        BottomSheetBehavior.from(rootView)
    }

    override fun observeViewModel(model: TViewModel) {
        super.observeViewModel(model)
        model {
            // A result may carry data, a message or both. Data rebuilds the adapter first and then
            // reapplies the model's saved scroll position on top of the new layout.
            getResultsSubject().subscribeToObservable {
                it.data?.apply{
                    this@BaseRecyclerScreen.setItems(this)
                    applyScroll(model.state.savedPosition)
                }
                it.message?.apply {
                    MessageDialogs.showMessage(self, "Message", this)
                }
                // Error and success results both clear the spinner.
                if(it is DataResult.ErrorResult || it is DataResult.SuccessResult){
                    setRefreshing(false)
                }
            }
            // This is registered before the load subscription, so the position is captured before
            // new items replace the adapter.
            progress.subscribeToObservable {
                model.restorePosition(captureScrollState())
            }
            progress.subscribeToObservable {
                loadItems(model.refreshing).subscribeOnSuccess { items ->
                    model.updateItems(items)
                }
            }
            // A list-mode change needs updated menu items and a layout manager of the other type.
            modeSubject.subscribeToObservable {
                invalidateOptionsMenu()
                resetLayout()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The swipe layout is optional; when it is present, it is enabled only for refreshable
        // models.
        swipeRefresh?.apply {
            if (viewModel.refreshable) {
                isEnabled = true
                setOnRefreshListener {
                    viewModel.refresh()
                }
            } else {
                isEnabled = false
            }
        }

        // The key includes the concrete class name, so each subclass shows its start-up info once.
        if (viewModel.showInfoOnStart()) {
            runOnceForPref(infoKey) {
                showInfoDialog(true)
            }
        }

        // The orientation comes from the current manager. The decoration is added once and stays
        // through later layout resets.
        if(viewModel.showDivider){
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, layoutManagerForRecyclerView.get().orientation))
        }
    }

    /**
     * This runs on the UI thread. Each call discards the old adapter and resets the layout, so the
     * scroll position is lost unless applyScroll follows, as it does in observeViewModel.
     */
    protected fun setItems(allItems: TItems) {
        UI {
            adapter = createAdapter(this, allItems, recyclerView) {
                showItemActions(it, "Actions for ${viewModel.getItemTitle(it)}...")
            }
            recyclerView.adapter = adapter
            resetLayout()
        }
    }

    /**
     * This does nothing when the layout has no swipe-refresh view.
     */
    protected fun setRefreshing(isRefreshing: Boolean) = UI {
        swipeRefresh?.apply {
            setRefreshing(isRefreshing)
        }
    }

    // preference key for showing the info dialog once per screen class
    private val infoKey: String
        get() = "showinfoonstartr" + (javaClass.name)

    override val viewLayoutResId: Int
        get() = layoutId

}
