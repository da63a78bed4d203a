/*
 * Pairs a refresher chosen by subclasses with an in-memory SyncedItemList cache; createItems()
 * runs once, lazily, on the first read of dataSourceCache.
 */
package com.fenvolia.common.viewmodel

import app.itemmenu.ItemStore
import app.itemmenu.PersistentList
import app.itemmenu.SyncedItemList

abstract class RepositoryBaseListMemoryWithRefresher<TDataSourceRefresher : ItemStore<TItem, TItems>, TItem, TItems : PersistentList<TItem>> :
    RepositoryBaseList<SyncedItemList<TItem, TItems>, TDataSourceRefresher, TItem, TItems>() {

    private val lazyCache by lazy { SyncedItemList(createItems()) }

    override val dataSourceCache: SyncedItemList<TItem, TItems>
        get() = lazyCache
}
