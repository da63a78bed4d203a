package com.fenvolia.common8

/**
 * What a NotificationHandler did: whether it set the notification's style.
 */
class ActionResult(val isStyleSet: Boolean)
