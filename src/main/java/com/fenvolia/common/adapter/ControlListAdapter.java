/*
 * A list adapter that shows each item through an ItemControl view made by a factory. It links item
 * and control in both directions, so an item can reach the view that currently shows it.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.control.ItemControlFactory;

import java.util.ArrayList;

import items.ListItem;

public class ControlListAdapter<TArrayList extends ArrayList<TItem>,
        TItem extends ListItem<TArrayList, TItem, TControl>, TControl extends ItemControl<TItem, TArrayList, TControl>>
        extends BaseAdapter
        implements ItemAdapter<TArrayList, TItem> {
    /**
     * The adapter keeps this list by reference, so counts and lookups always reflect its current
     * contents.
     */
    private TArrayList items;
    private Activity activity;
    private ItemControlFactory<TControl, TItem, TArrayList> controlFactory;
    private ListView listView;

    public ControlListAdapter(Activity activity, TArrayList items, ItemControlFactory<TControl, TItem, TArrayList> controlFactory, ListView listView) {
        this.activity = activity;
        this.items = items;
        this.controlFactory = controlFactory;
        this.listView = listView;
    }

    @Override
    public long getItemId(int position) {
        // Returns the hash of the item's id, and 0 when the id is null or the position is past the
        // end. For example, an AdItem with package name null gets id 0.
        if (items.size() > position) {
            Object id = items.get(position).getId();
            return id == null ? 0 : id.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // For a fresh row, the factory builds the control from the item and this adapter, and the
        // item is pointed at it.
        if (convertView == null) {
            TItem listItem = items.get(position);
            ItemControl<TItem, TArrayList, TControl> itemControl = controlFactory.create(activity, listItem, this);
            listItem.setControl((TControl) itemControl);
            view = itemControl;
        } else {
            // A recycled row is cast back to the control type, moved onto the new item and bound
            // again. Without setControl, the item's binder would still point at its old view.
            TControl itemControl = (TControl) convertView;
            TItem listItem = items.get(position);
            listItem.setControl(itemControl);
            itemControl.setItem(listItem);
            itemControl.bindItem(listItem);
            view = convertView;
        }

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
