/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.fenvolia.common8

class CommonException(message: String) : RuntimeException(message)
