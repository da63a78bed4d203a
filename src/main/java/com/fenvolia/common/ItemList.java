package com.fenvolia.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Lookup is linear and returns the first item with that name.
 */
public class ItemList extends ArrayList<Item> {
    public Item findByName(String name) {
        for (Item item : this) {
            // An item without a name is skipped unless the name searched for is null too.
            if (Objects.equals(item.getName(), name)) return item;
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
