/*
 * Gives a list repository an in-memory SyncedItemList cache around createItems(), built on first
 * access and reused afterwards.
 */
package com.fenvolia.common.viewmodel

import app.itemmenu.PersistentList
import app.itemmenu.SyncedItemList

abstract class RepositoryBaseListMemory<TItem, TItems : PersistentList<TItem>> : RepositoryBaseListCache<SyncedItemList<TItem, TItems>, TItem, TItems>() {

    private val lazyCache by lazy { SyncedItemList(createItems()) }

    override val dataSourceCache: SyncedItemList<TItem, TItems>
        get() = lazyCache

}
