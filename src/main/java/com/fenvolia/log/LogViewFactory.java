/*
 * Creates the row control for each log entry by building a LogEntryView from the activity, the
 * entry and the adapter over its LogEntryList.
 */
package com.fenvolia.log;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapter;
import com.fenvolia.common.control.ItemControlFactory;

/**
 * Makes the row view of a log entry.
 */
public class LogViewFactory implements ItemControlFactory<LogEntryView, LogEntry, LogEntryList> {
    @Override
    public LogEntryView create(Activity activity, LogEntry item, ItemAdapter<LogEntryList, LogEntry> adapter) {
        // The adapter is passed along so the row can reach the list it is shown in.
        return new LogEntryView(activity, item, adapter);
    }
}
