/*
 * Asks the Play in-app review API for a ReviewInfo and then launches the review flow, turning each
 * Task callback into a suspend call. A boolean preference under "hasaskedreview" records that the
 * review was requested.
 */
package app.reviews

import android.app.Activity
import android.content.Context
import app.apps.AppInfoList
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenvolia.common.BooleanPrefDelegate
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private val hasAskedReviewState =
    BooleanPrefDelegate(false, key = "hasaskedreview")

/**
 * Every Context reads and writes the same shared preference delegate, which defaults to false.
 */
var Context.hasAskedToReviewOnGooglePlay by hasAskedReviewState

suspend fun Activity.askToReviewOnGooglePlay() {
    if (!AppInfoList.isStableVersion(this)) return
    val reviewManager = ReviewManagerFactory.create(this)
    // If the request fails, the exception propagates from here and the asked flag stays unset.
    val reviewInfo = requestReviewInfo(reviewManager)
    // The flag is set once a ReviewInfo has been obtained and before the flow is launched.
    hasAskedToReviewOnGooglePlay = true
    launchReviewFlow(reviewManager, this, reviewInfo)
}

private suspend fun launchReviewFlow(
    reviewManager: ReviewManager,
    activity: Activity,
    reviewInfo: ReviewInfo
) = suspendCoroutine<Unit> { continuation ->
    reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
        // Resumes on completion whether or not the task succeeded, so launching never throws to
        // the caller.
        continuation.resume(Unit)
    }
}

private suspend fun requestReviewInfo(reviewManager: ReviewManager) =
        suspendCoroutine<ReviewInfo> { continuation ->
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) continuation.resume(task.result)
            else continuation.resumeWithException(task.exception)
        }
    }
