package com.fenvolia.common;

/**
 * Raw layout resource ID literals; they must be kept in step with the generated resource IDs by
 * hand.
 */
public final class BooleanSettingOptions {
  public static final int layoutIdFirst = 0x7f030002;

  public static final int layoutIdSecond = 0x7f030003;
}
