/*
 * Hosts a screen whose state comes from a view model, and builds its options menu from that same
 * view model. onCreate inflates the data-binding layout, subscribes to the view model's
 * stateSubject and then starts the view model with the launching intent. Each state that arrives
 * goes through handleViewState, which shows any error message, hands the state to the subclass and
 * signals the first state once. Subscriptions made through subscribeToObservable are disposed in
 * onDestroy.
 */
package app.itemmenu

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.picker2.observeInMain
import app.picker2.subscribeObserver
import com.fenvolia.common.CachedValue
import com.fenvolia.common.CachedValueDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.addIfPresent
import com.fenvolia.common8.activity.OptionsMenu
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModelActivity<TViewModel, TDataBinding, TViewModelState> : AppCompatActivity()
        where TViewModel : ViewModel, TViewModel : ActivityHost<TViewModelState>, TViewModel : LifecycleObserver,
              TViewModelState : ErrorStateHolder, TDataBinding : ViewDataBinding {
    protected val self: BaseViewModelActivity<TViewModel, TDataBinding, TViewModelState> by lazy { this }

    protected val stopDisposables: CompositeDisposable by lazy { CompositeDisposable() }
    protected val destroyDisposables: CompositeDisposable by lazy { CompositeDisposable() }

    protected abstract val viewModelClass: Class<TViewModel>
    protected abstract val viewLayoutResId: Int
    protected abstract fun onViewStateUpdated(bindingState: TViewModelState)
    protected abstract fun onFirstStateLoaded()

    protected lateinit var dataBinding: TDataBinding
    private var initialized: Boolean = false
    private var handlingState: Boolean = false
    /**
     * The menu is built from viewModel.menuResId and snapshotItems() through createOptionsMenu,
     * and every menu callback below reads it through this cached value.
     */
    private val optionsMenuNotNull: CachedValue<OptionsMenu> by CachedValueDelegate { createOptionsMenu() }
    override fun invalidateOptionsMenu() {
        // Calls setCached(false) on the cached menu before the framework's own invalidation, so
        // the menu callbacks that follow can get a menu built from the view model's current items.
        optionsMenuNotNull.setCached(false)
        super.invalidateOptionsMenu()
    }

    /**
     * Created on first access, which happens in onCreate. ViewModelProvider returns the same
     * instance across configuration changes, so each new activity instance adds it again as an
     * observer of its own lifecycle.
     */
    open val viewModel: TViewModel by lazy {
        ViewModelProvider(this)[viewModelClass].apply {
            lifecycle.addObserver(this)
        }
    }


    private fun onViewStateChanged(bindingState: TViewModelState) {
        handleViewState(bindingState)
    }

    override fun onStop() {
        stopDisposables.dispose()
        super.onStop()
    }

    override fun onDestroy() {
        destroyDisposables.dispose()
        super.onDestroy()
    }

    /**
     * Ties the subscription to destroyDisposables, so it lives until onDestroy and not just until
     * onStop.
     */
    protected fun <T> Observable<T>.subscribeToObservable(observer: (T) -> Unit): CompositeDisposable =
        destroyDisposables.addIfPresent(
            observeInMain().subscribeObserver(observer)
        )

    protected open fun observeViewModel(model: TViewModel) {
        model.stateSubject.subscribeToObservable {
            onViewStateChanged(it)
        }
    }

    /**
     * The error is shown before the subclass sees the state. onFirstStateLoaded runs only for the
     * first state this activity instance handles, so a recreated activity calls it again.
     */
    private fun handleViewState(bindingState: TViewModelState) {
        handlingState = true
        bindingState.error?.let {
            Util.showMessage(this@BaseViewModelActivity, it.message)
        }
        onViewStateUpdated(bindingState)
        if (!initialized)
            onFirstStateLoaded()

        initialized = true
        handlingState = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before any subscription exists, so a state handler can use the
        // lateinit dataBinding without it being uninitialized.
        dataBinding = DataBindingUtil.setContentView<TDataBinding>(this, viewLayoutResId)
        observeViewModel(viewModel)
        // Runs after observeViewModel, so the subscription is already in place when the view model
        // reacts to the intent.
        viewModel.startActivity(intent)
    }

    protected fun createOptionsMenu() = OptionsMenu(viewModel.menuResId, *viewModel.snapshotItems().toTypedArray())

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuResId = optionsMenuNotNull.get().menuResId
        // Android never uses 0 as a resource id, so 0 means the view model has no menu. Returning
        // false then keeps the menu from being shown.
        return if (menuResId != 0) {
            menuInflater.inflate(menuResId, menu)
            optionsMenuNotNull.get().create(menu)
            true
        } else {
            false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        optionsMenuNotNull.get().menuOptions.forEach {
            it.prepare(menu)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item is passed to select, and the result returned is always the
        // superclass result.
        optionsMenuNotNull.get().select(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
    }
}
