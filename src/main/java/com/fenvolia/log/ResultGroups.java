/*
 * Groups log entries by category into LogSelection lists, built by passing each entry of the
 * constructor's list through addResult, and findResults then looks up one category's entries.
 */
package com.fenvolia.log;

import java.util.ArrayList;

public class ResultGroups extends ArrayList<LogSelection> {

    public ResultGroups(LogEntryList entries) {
        for (LogEntry logEntry : entries) {
            addResult(logEntry);
        }
    }

    /**
     * Scans the groups in order and adds the entry to the first group with an equal category,
     * otherwise appends a new group seeded with it, and returns the group used.
     */
    public LogSelection addResult(LogEntry logEntry) {
        for (LogSelection group : this) {
            if (group.getCategory().equals(logEntry.getCategory())) {
                group.add(logEntry);
                return group;
            }
        }
        LogSelection newGroup = new LogSelection(logEntry);
        add(newGroup);
        return newGroup;
    }

    /**
     * The category must be non-null, and an unknown one yields a new empty list, never null.
     */
    public LogEntryList findResults(String category) {
        for (LogSelection group : this) {
            if(category.equals(group.getCategory()))
                return group.getEntries();
        }
        return new LogEntryList();
    }
}
