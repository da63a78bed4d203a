/*
 * Models the server's error body and flattens it into one readable message.
 */
package com.fenvolia.retrofit.direct

class ErrorTaskerServer(val error: Error?) {

    data class Error(
        val errors: Array<ErrorFromList>?,
        val code: Int,
        val message: String?
    )

    data class ErrorFromList(
        val domain: String?,
        val reason: String?,
        val message: String?,
        val locationType: String?,
        val location: String?
    ) {
        /**
         * Adds " in <locationType> <location>" only when both are present, for example "Bad key in
         * parameter key".
         */
        val fullErrorMessage: String
            get() {
                val sb = StringBuilder()
                sb.append(message ?: "Unknown error")
                if (locationType != null && location != null) {
                    sb.append(" in $locationType $location")
                }
                return sb.toString()
            }
    }
    /**
     * Prefers the list messages joined by blank lines, then the top-level message, then a fixed
     * fallback; an empty errors array yields an empty string.
     */
    val errorMessage: String get() = error?.errors?.joinToString("\n\n"){it.fullErrorMessage} ?: error?.message ?: "Unknown Error"
}
