package com.fenvolia.common.dialogs;

/**
 * One entry of a DialogSingleChoice: the name is shown and the id is returned.
 */
public class DialogSingleChoiceEntry {
	/**
	 * Both fields are set only in the constructor, and there are no setters.
	 */
	private String id;
	private String name;

	public DialogSingleChoiceEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
