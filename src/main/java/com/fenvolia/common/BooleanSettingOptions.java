package com.fenvolia.common;

/**
 * Raw resource ID literals of the entries and the values a boolean setting's choice is looked up
 * in; they must be kept in step with the generated resource IDs by hand.
 */
public final class BooleanSettingOptions {
  public static final int entriesResId = 0x7f030002;

  public static final int valuesResId = 0x7f030003;
}
