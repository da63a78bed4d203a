/*
 * Holds the synthesize reply, whose audioContent is base64-encoded audio and may be null.
 */
package com.fenvolia.retrofit.wavenet

class ResponseSynthesize(val audioContent: String? = null)
