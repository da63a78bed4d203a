/*
 * Gives BrowseForRx the list of installed icon packs from DialogRx.loadIconPackList and labels
 * each pack by its package name. The localized title and message come from string resources.
 */
package com.fenvolia.common.activity;

import com.fenvolia.common.R;
import com.fenvolia.reactive.rx.util.DialogRx;

import icons.IconPackInfo;

import io.reactivex.Single;

public class BrowseForIconPack extends BrowseForRx<IconPackInfo> {
    @Override
    public Single<IconPackInfo> loadItems() {
        return DialogRx.loadIconPackList(activity);
    }

    @Override
    public String getItemLabel(IconPackInfo iconPackInfo) {
        return iconPackInfo.packageName;
    }

    @Override
    public String getMessage() {
        return activity.getString(R.string.task_building_choose_icon_pack_message);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.task_building_choose_icon_pack_title);
    }

    protected BrowseForIconPack() {
        super(null, 0, null);
    }
}
