/*
 * Holds one SharedMediaSession, created on first access and then reused.
 */
package com.fenvolia.common8

object MediaSessionHolder {
    val instance: SharedMediaSession by lazy {
        SharedMediaSession()
    }
}
