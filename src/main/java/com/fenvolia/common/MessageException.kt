/*
 * Unchecked exception carrying only a message and no cause.
 */
package com.fenvolia.common

class MessageException(message: String): RuntimeException(message)
