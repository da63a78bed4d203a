package com.fenvolia.common.viewmodel

import android.app.Application
import itemmenu.ItemSource
import app.itemmenu.ListViewModel
import app.itemmenu.PersistentList

/**
 * The cache source type fills both source slots of the base class, so cache and refresher are the
 * same kind of ItemSource.
 */
abstract class BaseViewModelImplAdapterCache<
    TDataSourceCache: ItemSource<TItem, TItems>,
    TRepository : RepositoryBaseList<out TDataSourceCache, out ItemSource<TItem, TItems>, TItem, TItems>,
    TItems: PersistentList<TItem>,
    TItem,
    TViewState: ListViewModel>(
    app: Application) :
    ModelBaseAdapterImpl<ItemSource<TItem, TItems>, ItemSource<TItem, TItems>, TRepository, TItems, TItem, TViewState>(
        app)
