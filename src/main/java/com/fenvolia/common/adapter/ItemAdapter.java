package com.fenvolia.common.adapter;

/**
 * An adapter that shows the items of a list, handed to each item's control.
 */
public interface ItemAdapter<TArrayList, TItem> {
}
