package com.fenvolia.common.dialogs;

/**
 * One entry of a DialogMultiChoice: its name and whether it is checked.
 */
public class DialogMultiChoiceEntry {
	private String name;
	/**
	 * Only the checked state can change; the name is fixed once built.
	 */
	private boolean selected;

	public DialogMultiChoiceEntry(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
