/*
 * An ArrayList of ChoiceItem whose order is the row order shown in ChoiceDialog.
 */
package app.dialogs;

import java.util.ArrayList;

public class ChoiceItems extends ArrayList<ChoiceItem> {

}
