/*
 * Holds one log row's date, message and category for the list adapter. Its key is the date string,
 * so entries logged in the same millisecond share a key.
 */
package com.fenvolia.log;

import items.ListItem;

public class LogEntry extends ListItem<LogEntryList, LogEntry, LogEntryView> {

	private String date;
	private String message;
	private String category;

	public String getCategory(){
		return category;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Object getKey() {
		return date;
	}
}
