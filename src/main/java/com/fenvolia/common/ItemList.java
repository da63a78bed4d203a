package com.fenvolia.common;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lookup is linear and returns the first item with that name.
 */
public class ItemList extends ArrayList<Item> {
    public Item findByName(String name) {
        for (Item item : this) {
            // Throws if any earlier item has a null name.
            if (item.getName().equals(name)) return item;
        }
        return null;
    }

    public ItemList() {
        super();
    }

    public ItemList(Collection<? extends Item> items) {
        super(items);
    }


}
