package com.fenvolia.retrofit.direct

/**
 * The license keys the server generated.
 */
class ResponseGeneratedLicenses(val keys: Array<String>?)
