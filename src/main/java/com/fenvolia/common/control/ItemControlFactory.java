/*
 * Creates one ItemControl for a given activity, item and adapter, so code that builds rows does
 * not depend on the concrete control class.
 */
package com.fenvolia.common.control;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapter;

import java.util.ArrayList;

import items.ListItem;

public interface ItemControlFactory<TControl extends ItemControl<TItem, TArrayList, TControl>, TItem extends ListItem<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>> {
    TControl create(Activity activity, TItem item, ItemAdapter<TArrayList, TItem> adapter);
}
