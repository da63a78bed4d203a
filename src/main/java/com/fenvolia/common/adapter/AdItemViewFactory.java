/*
 * Builds the control for one ad row: each call makes a new AdItemView from the activity, the ad
 * item and the adapter.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;

import com.fenvolia.common.control.ItemControlFactory;

/**
 * Makes the row view of an ad.
 */
public class AdItemViewFactory implements ItemControlFactory<AdItemView, AdItem, AdList> {
    @Override
    public AdItemView create(Activity activity, AdItem item, ItemAdapter<AdList, AdItem> adapter) {
        return new AdItemView(activity, item, adapter);
    }
}
