package com.fenvolia.log;

/**
 * Posted when a load of the stored log entries is queued.
 */
public class LogsLoadingEvent {
}
