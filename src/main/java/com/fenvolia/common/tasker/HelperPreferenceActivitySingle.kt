/*
 * Counts how often the configuration screen is opened, keeping the total in an int preference.
 * After each count it may launch a Google Play review prompt on an app coroutine scope.
 */
package com.fenvolia.common.tasker

import com.fenvolia.common.IntPrefDelegate

import app.apps.AppInfoList
import app.reviews.askToReviewOnGooglePlay
import scope.AppCoroutineScope

import kotlinx.coroutines.launch

class HelperPreferenceActivitySingle(val preferenceActivitySingle: PreferenceActivitySingle<*>) {
    /**
     * Read and written through IntPrefDelegate under this name, so each increment goes to the
     * stored value rather than a field.
     */
    private var timesStarted by IntPrefDelegate(prefName = "timesStartedConfigActivityTotal")
    private val coroutineScope by lazy { AppCoroutineScope() }

    // Only asks for a review on stable versions once the screen was opened at least 50 times
    private fun askForReviewIfNeeded() {
        if(!AppInfoList.isStableVersion(preferenceActivitySingle)) return
        if (timesStarted < 50) return
        coroutineScope.launch {
            preferenceActivitySingle.askToReviewOnGooglePlay()
        }
    }

    /**
     * Increments before checking, so the 50th call already qualifies: a stored 49 becomes 50 and
     * passes the check.
     */
    fun countTimesStarted() {
        timesStarted++
        askForReviewIfNeeded()
    }
}
