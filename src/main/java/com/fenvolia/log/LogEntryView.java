/*
 * Row view for one LogEntry: uses the logEntry layout, shows the date and message, and on tap
 * shares the message with a title built from the app name.
 */
package com.fenvolia.log;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvolia.common.Layouts;
import com.fenvolia.common.MenuIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.adapter.ItemAdapter;
import com.fenvolia.common.control.ItemControl;

public class LogEntryView extends ItemControl<LogEntry, LogEntryList, LogEntryView> {

	public LogEntryView(final Activity activity, final LogEntry item, ItemAdapter<LogEntryList, LogEntry> itemAdapter) {
		super(activity, item, itemAdapter);
	}

	@Override
	protected int getLayoutResId() {
		return Layouts.logEntry;
	}

	@Override
	public void bindItem(final LogEntry item) {
		// The click listener captures this item, so it is replaced on each bind. The category is
		// not displayed.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.shareText(activity, "Sharing Log", Util.getAppName() + " Log", item.getMessage());
			}
		});
		TextView date = (TextView) findViewById(MenuIds.textDate);
		TextView message = (TextView) findViewById(MenuIds.textMessage);
		date.setText(item.getDate());
		message.setText(item.getMessage());
	}

}
