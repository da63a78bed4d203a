/*
 * Base view that shows one list item. The constructor stores the activity, item and adapter,
 * inflates the subclass's layout into this LinearLayout, and then calls bindItem so the views show
 * the item. Subclasses supply only the layout id and the binding.
 */
package com.fenvolia.common.control;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenvolia.common.adapter.ItemAdapter;

import java.util.ArrayList;

import items.ListItem;

public abstract class ItemControl<TItem extends ListItem<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TControl extends ItemControl<TItem, TArrayList, TControl>> extends LinearLayout {
    protected TItem item;
    protected ItemAdapter<TArrayList, TItem> adapter;
    protected Activity activity;

    public ItemControl(Activity activity, TItem item, ItemAdapter<TArrayList, TItem> adapter) {
        super(activity);
        initialize(activity, item,adapter);
    }

    public TItem getItem() {

        return item;
    }

    private void initialize(Activity activity, TItem item, ItemAdapter<TArrayList, TItem> adapter) {
        this.activity = activity;
        this.item = item;
        this.adapter = adapter;
        LayoutInflater layoutInflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(getLayoutResId(), this);
        // This runs inside the superclass constructor, so a subclass's own field initializers have
        // not yet run when bindItem is first called.
        bindItem(item);
    }

    protected abstract int getLayoutResId();

    public abstract void bindItem(TItem item);

    /**
     * Only replaces the stored item; the views keep showing the old one until bindItem is called.
     */
    public void setItem(TItem item) {
        this.item = item;
    }
}
