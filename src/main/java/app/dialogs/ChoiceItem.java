/*
 * Holds one list entry: the label shown, the value reported on a choice, and the flag used to
 * pre-check it.
 */
package app.dialogs;

public class ChoiceItem {
	private String label;
	private String value;
	private boolean selected;

	public ChoiceItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelected() {
		return selected;
	}
}
