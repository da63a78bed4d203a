/*
 * Base repository that owns a lazily created CompositeDisposable for subclass subscriptions;
 * dispose() tears it down.
 */
package com.fenvolia.common.viewmodel

import androidx.lifecycle.LifecycleObserver
import io.reactivex.disposables.CompositeDisposable

abstract class RepositoryBase: LifecycleObserver {
    protected val disposables by lazy { CompositeDisposable() }

    open fun dispose() {
        disposables.dispose()
    }

}
