/*
 * Vertical-list version of the picker: it supplies list layouts and a ListPicker factory to
 * PickerBase, and adds shortcuts for showing a list with a callback or picking from any collection
 * while blocking.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.fenvolia.common.LayoutIds;

import callbacks.Callback;
import functions.Mapper;

import java.util.Collection;

public class ListPicker extends PickerBase<ListView> {

	/**
	 * A plain list needs no extra setup.
	 */
	@Override
	protected void setupListView(ListView listView) {

	}

	@Override
	protected void onItemsSet(ItemList items) {
		super.onItemsSet(items);
	}

	public ListPicker(Activity activity) {
		super(activity);
	}
	
	private static Mapper<Activity, PickerBase> createFactory()
	{
		return new Mapper<Activity, PickerBase>() {
			
			@Override
			public PickerBase call(Activity activity) throws Exception {
				return new ListPicker(activity);
			}
		};
	}
	
	/**
	 * Blocks the caller until PickerBase.pick returns, then gives back the collection element
	 * whose name matches the picked item, or null.
	 */
	public static <TItem, TCollection extends Collection<TItem>> TItem pickFromCollection(Context context, String title, TCollection collection, Mapper<TItem, PickerItem> mapper, Mapper<TItem, String> nameExtractor)
	{
		return pickFromCollection(context, title, collection, mapper, nameExtractor, ListPicker.createFactory());
	}
	
	public static void show(Context context, String title, ItemList items, Callback<PickerItem> callback)
	{
		showWithOptions(context, title, items, callback, false);
	}
	
	/**
	 * For an Activity context, finishOnPick also reaches ItemAdapter as showSubtitle, so true
	 * makes the labels get parsed as HTML.
	 */
	public static void showWithOptions(Context context, String title, ItemList items, Callback<PickerItem> callback, boolean finishOnPick)
	{
		show(context, title, items, callback, createFactory(), finishOnPick, null);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.listItem;
	}

	@Override
	protected int getDialogLayoutResId() {
		return LayoutIds.listDialog;
	}
}
