package com.fenvolia.log;

/**
 * The log entries of one category; the category is its title in the logs screen.
 */
public class LogSelection {
    private final String category;
    private final LogEntryList entries = new LogEntryList();

    /**
     * Starts with the entry that sets the category; later adds don't check the category.
     */
    public LogSelection(LogEntry firstEntry) {
        category = firstEntry.getCategory();
        add(firstEntry);
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return category;
    }

    public void add(LogEntry entry) {
        entries.add(entry);
    }

    public LogEntryList getEntries() {
        return entries;
    }
}
