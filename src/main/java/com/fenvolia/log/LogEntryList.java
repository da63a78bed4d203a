/*
 * A plain ArrayList of LogEntry that adds no members and serves as one named type.
 */
package com.fenvolia.log;

import java.util.ArrayList;

public class LogEntryList extends ArrayList<LogEntry> {
}
