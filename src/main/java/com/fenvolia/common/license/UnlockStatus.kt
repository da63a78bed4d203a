/*
 * Unlock result with optional error text; licensed() gives the Licensed case with no error.
 */
package com.fenvolia.common.license

data class UnlockStatus(val status: UnlockStatusResult, val errorMessage: String?) {
    companion object {
        fun licensed() = UnlockStatus(UnlockStatusResult.Licensed, null)
    }
}
