/*
 * Holds one resource ID written as a raw integer literal.
 */
package com.fenvolia.common;

public final class IntResourceIds {
  public static final int resourceId = 0x7f0700e0;
}
