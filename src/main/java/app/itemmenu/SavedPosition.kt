/*
 * A mutable holder for an index and a top value, both defaulting to zero.
 */
package app.itemmenu

data class SavedPosition(
    var index: Int = 0,
    var top: Int = 0
)
