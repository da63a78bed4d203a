/*
 * Narrows ModelBaseAdapterImpl so that the cache and refresher slots both use the plain ItemStore
 * of the item type, leaving the repository, item list, item and view state types open for
 * subclasses.
 */
package com.fenvolia.common.viewmodel

import android.app.Application
import app.itemmenu.ItemStore
import app.itemmenu.ListViewModel
import app.itemmenu.PersistentList

abstract class BaseViewModelImplAdapterCache<
    TDataSourceCache: ItemStore<TItem, TItems>,
    TRepository : RepositoryBaseList<out TDataSourceCache, out ItemStore<TItem, TItems>, TItem, TItems>,
    TItems: PersistentList<TItem>,
    TItem,
    TViewState: ListViewModel>(
    app: Application) :
    ModelBaseAdapterImpl<ItemStore<TItem, TItems>, ItemStore<TItem, TItems>, TRepository, TItems, TItem, TViewState>(
        app)
