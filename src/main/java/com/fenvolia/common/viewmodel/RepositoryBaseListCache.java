package com.fenvolia.common.viewmodel;

import app.itemmenu.ItemCache;
import app.itemmenu.PersistentList;

public abstract class RepositoryBaseListCache<TDataSourceCache extends ItemCache<TItem, TItems>,TItem,TItems extends PersistentList<TItem>> extends RepositoryBaseList<TDataSourceCache,ItemCache<TItem, TItems>,TItem,TItems> {

    /**
     * Never assigned in this class, so getDataSource returns null unless a subclass overrides it.
     */
    private ItemCache<TItem, TItems> dataSourceCache;

    @Override
    public ItemCache<TItem, TItems> getDataSource() {
        return dataSourceCache;
    }
}
