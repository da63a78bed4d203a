package com.fenvolia.common

/**
 * Runs the block with this as its receiver: `model { ... }`.
 */
operator fun <T> T.invoke(block: T.() -> Unit) = block()
