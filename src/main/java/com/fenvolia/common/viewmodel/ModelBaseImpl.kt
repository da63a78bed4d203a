/*
 * Base AndroidViewModel holding a lazily created view state and repository. Changes to the state
 * are published on stateSubject. Lifecycle hooks do nothing by default and are annotated with
 * OnLifecycleEvent, so they run only once the model is registered as an observer of a lifecycle.
 * Subclasses collect Rx subscriptions in a shared CompositeDisposable that is disposed when the
 * model is cleared.
 */
package com.fenvolia.common.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.itemmenu.ActivityHost
import app.itemmenu.ErrorStateHolder
import com.fenvolia.common8.activity.MenuOption
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

abstract class ModelBaseImpl<TRepository: RepositoryBase, TViewState: ErrorStateHolder>(app: Application): AndroidViewModel(app), ActivityHost<TViewState>,
    LifecycleObserver {
    protected val disposables by lazy { CompositeDisposable() }

    /**
     * The state is changed in place and the same instance is re-emitted, so observers see each
     * change as a new emission.
     */
    fun updateState(stateChanger: (TViewState) -> Unit) {
        stateChanger(state)
        stateSubject.onNext(state)
    }

    override fun fillItems(options: ArrayList<MenuOption>) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate()  {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart()  {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume()  {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause()  {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop()  {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy()  {}

    override val menuResId: Int  get() = 0

    /**
     * Built on first access through createInitialState, so a subclass's fields must be ready by
     * then.
     */
    override val state: TViewState by lazy {
        createInitialState()
    }
    override val stateSubject: BehaviorSubject<TViewState> = BehaviorSubject.create()

    override fun onCleared() {
        disposables.dispose()
    }

    override fun startActivity(intent: Intent) {
        //not implemented
    }

    protected abstract fun createInitialState(): TViewState
    /**
     * Created on first use through createRepository, so onCleared in subclasses creates it if it
     * was never accessed.
     */
    protected val repository by lazy { createRepository() }
    protected abstract fun createRepository(): TRepository


}
