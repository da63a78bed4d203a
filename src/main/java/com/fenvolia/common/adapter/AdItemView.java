/*
 * Row view for an AdItem, inflated from the adItem layout. It fills the description and name texts
 * and loads the icon image from the item's icon string.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.LayoutIds;
import com.fenvolia.common.MenuIds;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.web.ImageManager;

import g5.ItemBinder;

public class AdItemView extends ItemControl<AdItem, AdList, AdItemView> implements ItemBinder{
    @Override
    public void bindItem(AdItem item) {
        TextView textViewDesc = (TextView) findViewById(MenuIds.textDescription);
        ImageView imageViewIcon = (ImageView) findViewById(MenuIds.imageIcon);
        TextView textViewName = (TextView) findViewById(MenuIds.textName);

        textViewDesc.setText(item.getDesc());
        // Picasso loads the icon string into the image view, which replaces any image left from a
        // previous item.
        ImageManager.getPicasso().load(item.getIcon()).into(imageViewIcon);
        textViewName.setText(item.getTitle());
    }

    public AdItemView(Activity activity, AdItem info, ItemAdapter<AdList, AdItem> itemAdapter) {
        super(activity, info, itemAdapter);
    }

    @Override
    public ImageView getImageView() {
        return (ImageView) findViewById(MenuIds.imageIcon);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.adItem;
    }
}
