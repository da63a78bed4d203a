package com.fenvolia.common.dialogs;

import java.util.ArrayList;

/**
 * The entries of a DialogSingleChoice, in the order shown.
 */
public class DialogSingleChoiceEntries extends ArrayList<DialogSingleChoiceEntry> {
}
