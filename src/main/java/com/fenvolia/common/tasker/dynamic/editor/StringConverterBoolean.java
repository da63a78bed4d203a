/*
 * Converts between the stored text form and Boolean for editor values, and ignores the separator
 * in both directions.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterBoolean extends StringConverter<Boolean> {

	@Override
	public Boolean convert(String value, String separator) {
		return Util.toBoolean(value, null);
	}

	@Override
	public String convert(Boolean value, String separator) {
		return Util.booleanToString(value);
	}

}
