/*
 * Specializes the cache-based view model to repositories whose cache is a SyncedItemList, while
 * passing ItemStore upward as the cache type; it adds no members and only tightens the repository
 * bound.
 */
package com.fenvolia.common.viewmodel

import android.app.Application
import app.itemmenu.ItemStore
import app.itemmenu.ListViewModel
import app.itemmenu.PersistentList
import app.itemmenu.SyncedItemList

abstract class BaseViewModelImplAdapterMemory<
    TRepository : RepositoryBaseList<out SyncedItemList<TItem, TItems>, out ItemStore<TItem, TItems>, TItem, TItems>,
    TItems : PersistentList<TItem>,
    TItem,
    TViewState: ListViewModel>(
    app: Application) :
    BaseViewModelImplAdapterCache<ItemStore<TItem, TItems>, TRepository, TItems, TItem, TViewState>(app)
