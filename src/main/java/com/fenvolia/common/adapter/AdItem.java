/*
 * Holds one advertised app entry: name, description, icon string and package name. AdList.fromJson
 * fills it, and AdItemView shows it.
 */
package com.fenvolia.common.adapter;

import g5.ItemBinder;
import g5.ItemInfo;
import items.ListItem;

public class AdItem extends ListItem<AdList, AdItem, AdItemView> implements ItemInfo {
    private String name;
    private String desc;
    private String icon;
    private String packageName;

    /**
     * Returns the control attached to this item, which ControlListAdapter.getView sets.
     */
    @Override
    public ItemBinder binder(){
        return getControl();
    }

    /**
     * The package name serves as the id, so the adapter's row id is its hash code, or 0 when it is
     * null.
     */
    @Override
    public Object getId() {
        return getPackageName();
    }

    @Override
    public String getTitle() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
