/*
 * Keeps a StringList of category ids with its own separator, built empty or from a stored string.
 */
package com.fenvolia.common.entities;

public class CategoryIds extends StringList {

	public CategoryIds(String pref) {
		super(pref);

	}
	public CategoryIds() {
		super();
	}

	private static final long serialVersionUID = 4278145985705059979L;

	@Override
	protected String getSeperator() {
		return "\ufffd\ufffd\ufffd\ufffd";
	}
}
