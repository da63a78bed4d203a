/*
 * Sealed root of the launch descriptions that StartActivityForResultTask's exhaustive when matches
 * on.
 */
package com.fenvolia.reactive.rx.startactivityforresult

sealed class ActivityStarter
