package com.fenvolia.log;

/**
 * Posted when the stored log entries have been read.
 */
public class LogsLoadedEvent {
    private final LogEntryList logs;

    public LogsLoadedEvent(LogEntryList logs) {
        // The list is stored as given, not copied, so receivers share it.
        this.logs = logs;
    }

    public LogEntryList getLogs() {
        return logs;
    }
}
