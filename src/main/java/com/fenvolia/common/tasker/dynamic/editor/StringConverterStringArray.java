/*
 * Converts between one delimited string and a String array, using the caller's separator to split
 * when reading and to join when writing.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterStringArray extends StringConverter<String[]>{

	@Override
	public String[] convert(String value, String separator) {
		return Util.splitToArray(value, separator);
	}

	@Override
	public String convert(String[] value, String separator) {
		return Util.joinArray(value, separator);
	}

}
