/*
 * Server reply for check, reset and delete; success defaults to true when constructed without an
 * argument.
 */
package com.fenvolia.retrofit.direct

class ResponseTaskerServerLicense(val success: Boolean = true)
