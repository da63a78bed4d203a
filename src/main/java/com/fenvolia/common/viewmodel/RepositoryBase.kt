package com.fenvolia.common.viewmodel

import androidx.lifecycle.LifecycleObserver

abstract class RepositoryBase: LifecycleObserver {
    protected val disposables by lazy { a6.a_2() }

    /**
     * After dispose, the disposables container is spent.
     */
    open fun dispose() {
        disposables.dispose()
    }

}
