package app.itemmenu

/**
 * Provides a consistent error property for view state types.
 * Backed by a once-value delegate: the error is returned on the first read, then cleared.
 */
abstract class ErrorStateHolder {
    /**
     * Each read clears the value, so a second read without a new write gets null.
     */
    var error: ViewModelStateError? by OnceValueDelegate()
}
