package com.fenvolia.retrofit.direct

/**
 * Every license the server knows (the check endpoint without a key).
 */
class ResponseLicenseList(val licenses: LicenseList?)
