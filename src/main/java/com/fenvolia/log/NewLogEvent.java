package com.fenvolia.log;

/**
 * Posted after a log entry was stored.
 */
public class NewLogEvent {
}
