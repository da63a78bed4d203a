/*
 * Holds a single public compile-time integer constant, resId.
 */
package com.fenvolia.common;

public final class ResourceIds {

	public static final int resId = 2131951616;
}
