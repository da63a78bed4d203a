/*
 * One action-sheet entry: optional icon, label, action, visibility test defaulting to true.
 */
package app.itemmenu

class ItemAction<TItem>(val iconRes: Int? = null, val textRes: Int, val actionToPerform: (TItem)->Unit, val shouldShow: (TItem)->Boolean = { true })
