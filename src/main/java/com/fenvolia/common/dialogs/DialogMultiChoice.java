/*
 * Presents entries as a checkbox list and writes each toggle straight back into the matching
 * entry. Names and initial states are copied into arrays by position, so a dialog index matches
 * the same position in entries.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class DialogMultiChoice implements DialogInterface.OnMultiChoiceClickListener {
	ArrayList<DialogMultiChoiceEntry> entries;
	AlertDialog.Builder builder;
	Runnable onOk,onCancel;
	public DialogMultiChoice(Context context,String title,ArrayList<DialogMultiChoiceEntry> entries)
	{
		this.entries = entries;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);    
		String[] names = new String[entries.size()];
		boolean[] selected = new boolean[entries.size()];
		for(int i=0;i<entries.size();i++)
		{
			DialogMultiChoiceEntry entry = entries.get(i);
			names[i] = entry.getName();
			selected[i] = entry.isSelected();
		}
		alert.setMultiChoiceItems(names, selected, this);
		builder = alert;
	}
	
	public void show(final Runnable onOk)
	{
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onOk.run();
			}
		});		
		try
		{
			builder.show();
		}
		catch(RuntimeException ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The change is applied on every toggle, so entries keep it even if the dialog closes
		// without Ok. The index assumes entries still has the order used to build the dialog.
		DialogMultiChoiceEntry entry = entries.get(which);
		entry.setSelected(isChecked);		
	}

	public ArrayList<DialogMultiChoiceEntry> getEntries() {
		return entries;
	}

	public void setEntries(ArrayList<DialogMultiChoiceEntry> entries) {
		this.entries = entries;
	}

}
