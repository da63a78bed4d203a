package app.itemmenu

/**
 * An error for the screen to show once, with the message it shows.
 */
class ViewModelStateError(val message: String?)
