package com.fenvolia.common.viewmodel;

import app.itemmenu.ItemStore;
import app.itemmenu.PersistentList;

public abstract class RepositoryBaseListCache<TDataSourceCache extends ItemStore<TItem, TItems>,TItem,TItems extends PersistentList<TItem>> extends RepositoryBaseList<TDataSourceCache,ItemStore<TItem, TItems>,TItem,TItems> {

    /**
     * Never assigned in this class, so getDataSourceRefresher returns null unless a subclass
     * overrides it: a cache-only repository has no refresher.
     */
    private ItemStore<TItem, TItems> dataSourceRefresher;

    @Override
    public ItemStore<TItem, TItems> getDataSourceRefresher() {
        return dataSourceRefresher;
    }
}
