/*
 * Adds result accessors to the list responses; a missing license list reads as an empty
 * LicenseList.
 */
@file:JvmName("ApiTaskerServerLicenseKt")

package com.fenvolia.retrofit.direct

val ResponseGeneratedLicenses.result get() = keys
val ResponseLicenseList.result get() = licenses ?: LicenseList()
