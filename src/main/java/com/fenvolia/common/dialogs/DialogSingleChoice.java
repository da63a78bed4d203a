/*
 * Shows a single-choice list and reports the chosen item to a callback, either as soon as an item
 * is tapped or when Ok is pressed. The click listener records the index, and selectAndDismiss
 * reports the entry's name, or its id when the dialog was built from DialogSingleChoiceEntries.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.Util;

import callbacks.Callback;

public class DialogSingleChoice implements DialogInterface.OnClickListener {
	AlertDialog.Builder builder;

	DialogSingleChoiceEntries dialogEntries;
	String[] entries;
	Callback<String> onOk;

	private AlertDialog dialog;

	private boolean okOnSelect;

	private int selectedIndex = 0;

	public DialogSingleChoice(Context context, String title, String[] entries,
			int selectedIndex,boolean okOnSelect) {
		this.entries = entries;
		this.okOnSelect = okOnSelect;
		this.selectedIndex = selectedIndex;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		alert.setSingleChoiceItems(entries, selectedIndex, this);

		builder = alert;
	}
	

	public DialogSingleChoice(Context context, String title,DialogSingleChoiceEntries entries,int selectedIndex,boolean okOnSelect) {
		// Names are mapped in list order, so an index from the dialog points to the same entry in
		// dialogEntries.
		this(context,title,CollectionHelper.map(entries, new functions.Mapper<DialogSingleChoiceEntry, String>() {
			@Override
			public String call(DialogSingleChoiceEntry entry) {
				return entry.getName();
			}
		}).toArray(new String[entries.size()]),selectedIndex,okOnSelect);
		this.dialogEntries=entries;
	}

	public DialogSingleChoice(Context context, String title,
			String[] entries,boolean okOnSelect) {
		this(context, title, entries, 0,okOnSelect);
	}

	public void show(Callback<String> onOk) {
		show(onOk,null);
	}

	public void show(Callback<String> onOk, final Runnable onCancel) {
		this.onOk = onOk;
		if (!okOnSelect)
		{
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					selectAndDismiss();				
				}
			});
		}
		// The same onCancel serves both the Cancel button and cancelling the dialog. Without it,
		// cancelling closes the dialog and calls nothing.
		if (onCancel!=null)
		{
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					onCancel.run();				
				}
			});
		}
		try {
			dialog = builder.show();
			dialog.setCancelable(true);
			if (onCancel!=null)
			{
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onCancel.run();				
					}
				});
			}
		}
		catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Example: entries {"A","B","C"}, selectedIndex 1, okOnSelect false. Tapping C sets the index
	 * to 2 and Ok calls onOk with "C"; pressing Ok without tapping reports "B".
	 */
	private void selectAndDismiss() {
		if (onOk != null) {
			if (dialogEntries==null) onOk.run(entries[selectedIndex]);				
			else onOk.run(dialogEntries.get(selectedIndex).getId());
		}
		Util.dismissDialog(dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		selectedIndex=which;
		if (okOnSelect)
		{
			selectAndDismiss();
		}
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

}
