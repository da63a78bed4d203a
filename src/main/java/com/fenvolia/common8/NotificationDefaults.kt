/*
 * Helpers for notification building: default name and length values, optional HTML formatting, and
 * getOrInit, which uses the given value or creates one, then runs an optional initializer on it.
 */
package com.fenvolia.common8

fun <T : Any> getOrInit(option: T?, initializer: ((T) -> Unit)?, initer: () -> T): T {
    val inited = option ?: initer()
    initializer?.let { it(inited) }
    return inited
}

fun getDefaultLength() = getMaxLength()

fun getDefaultName() = getMyName()

private fun getMaxLength(): Int =
    256

private fun getMyName(): String = "Me"

infix fun String?.formatWithHtml(useHtml: Boolean): CharSequence? =
    this formatHtml useHtml


/**
 * A null string, or useHtml false, is returned unchanged.
 */
private infix fun String?.formatHtml(useHtml: Boolean) =
    if (this != null && useHtml) {
        NotificationInfo.html(useHtml, this)
    } else this

/**
 * Like getOrInit, with the value as the initializer's receiver.
 */
fun <T : Any> T?.initIfNull(initializer: T.() -> Unit, initer: () -> T): T =
    getOrInit(this, { it.initializer() }, initer)
