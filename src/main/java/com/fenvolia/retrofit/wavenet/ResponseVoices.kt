/*
 * Holds the voices reply; a missing array stays null.
 */
package com.fenvolia.retrofit.wavenet

class ResponseVoices(val voices: Array<Voice>? = null)
