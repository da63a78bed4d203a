/*
 * Holds either success data or an error. An error may carry a throwable, a message and optional
 * partial data.
 */
package app.itemmenu

sealed class DataResult<out T> private constructor(
    val data: T? = null,
    val throwable: Throwable? = null,
    val message: String? = throwable?.message
) {
    class SuccessResult<out T>(data: T, message: String? = null) : DataResult<T>(data, message = message)
    /**
     * When no message is given, the throwable's message is used, and it is null if there is no
     * throwable.
     */
    class ErrorResult<out T>(
        throwable: Throwable? = null,
        message: String? = throwable?.message,
        data: T? = null
    ) : DataResult<T>(data, throwable, message)
}
