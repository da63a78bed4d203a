/*
 * Grid version of the picker: it supplies grid layouts to PickerBase and a factory that builds a
 * GridPicker for the given activity, which PickerBase.show calls to create the picker.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import com.fenvolia.common.LayoutIds;

import callbacks.Callback;
import functions.Mapper;

public class GridPicker extends PickerBase<GridView> {

	@Override
	protected void setupListView(GridView list) {
		// Fixed column width of 100 pixels with four columns.
		list.setColumnWidth(100);
		list.setNumColumns(4);
	}

	public GridPicker(Activity activity) {
		super(activity);
	}
	
	private static Mapper<Activity, PickerBase> createFactory()
	{
		return new Mapper<Activity, PickerBase>() {
			
			@Override
			public PickerBase call(Activity activity) throws Exception {
				return new GridPicker(activity);
			}
		};
	}
	
	public static void show(Context context, String title, ItemList items, Integer styleId, Callback<PickerItem> callback)
	{
		// finishOnPick is always false here; a styleId other than null or 0 replaces the item
		// layout.
		PickerBase.show(context, title, items, callback, createFactory(), false, styleId);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.gridItem;
	}

	@Override
	protected int getDialogLayoutResId() {
		return LayoutIds.gridDialog;
	}
}
