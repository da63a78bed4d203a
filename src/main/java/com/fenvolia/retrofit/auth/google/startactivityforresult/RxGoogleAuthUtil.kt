/*
 * Manages privacy-policy consent and Google sign-out. Consent lives in two boolean preferences:
 * one records that the user answered, the other that they agreed.
 * createNotificationIfNotAgreedToPrivacyPolicy posts a persistent notification until an answer is
 * stored, and agreeToPrivacyPolicy runs a blocking dialog loop that writes both flags. signOut
 * builds sign-in options from ArgsGoogleAuth, signs out, and may then revoke access, treating
 * SIGN_IN_REQUIRED as success.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import actions.GenericAction
import android.app.Activity
import android.app.Notification
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.fenvolia.common.App
import com.fenvolia.common.BooleanPrefDelegate
import com.fenvolia.common.getAppName
import com.fenvolia.common.runActionFireResult
import com.fenvolia.common.tasker.ActionFireResult
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.R
import java.util.Date
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import io.reactivex.Single
import util.createSingle
import util.runAsync

private val notificationId = "privacypolicyagree"
private val SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email"
var answeredToPrivacyPolicy by BooleanPrefDelegate(key = "answeredToPrivacyPolicy")

var agreedToPrivacyPolicy by BooleanPrefDelegate(key = "agreedToPrivacyPolicyyyyyyyy")
/**
 * True only when the user has not agreed and the current time is past the cutoff, so before the
 * cutoff nothing is blocked.
 */
val appShouldBeBlockedByGDPR get() = !agreedToPrivacyPolicy && isInGDPRDate()
/**
 * Returns true at once if an answer is stored; otherwise returns false straight away, while the
 * notification is built later on the async path.
 */
fun <TDenied: GenericAction, TAgree: ActionAgreeToPolicy<TDenied>> createNotificationIfNotAgreedToPrivacyPolicy(context: Context, actionAgreeToPolicy: TAgree, conditionsToShow: () -> Boolean = { true }): Boolean {
    if (answeredToPrivacyPolicy) return true

    runAsync {
        // The condition runs on the async path, not on the caller's thread.
        if(!conditionsToShow()) return@runAsync
        NotificationInfo(context)
                .apply {
                    setId(notificationId)
                    setTitle("Agree to Privacy Policy")
                    // Before the cutoff the text names the deadline; after it the suffix is empty.
                    var dateMessage = if(!isInGDPRDate()) "by May 25th" else ""
                    setText("Because of GDPR regulations you need to agree to ${getAppName(context)}'s privacy policy $dateMessage to continue signed in. Click here.")
                    setPriority(Notification.PRIORITY_MAX)
                    setStatusBarIcon(R.drawable.eye)
                    setPersistent(true)
                    setDefaultSound()
                    setAction(actionAgreeToPolicy)
                    setActionDelete(ActionAutomaticAgree())
                }.notifyAutomaticType()
    }

    return false
}

// 1527206400000 ms is 2018-05-25 00:00 UTC
fun isInGDPRDate() = Date().time > 1527206400000L

/**
 * Blocks the Single's thread on each dialog; emits true for Agree and false for Don't Agree, while
 * Read Policy shows the policy and asks again.
 */
fun Activity.agreeToPrivacyPolicy() = createSingle {
    var agreed: Boolean
    do {
        NotificationInfo.cancelNotification(this, notificationId)
        val agreedDialog = DialogRx.showThreeChoiceDialog(this, "Privacy Policy", "Because of GDPR regulations you need to agree with this app's privacy policy to sign in.\n\nIf you don't agree you'll be signed out.", "Agree", "Don't Agree", "Read Policy").blockingGet()
        agreed = agreedDialog == DialogRx.ThreeChoices.one
        // Written on every pass, so choosing Read Policy stores false until the user agrees.
        agreedToPrivacyPolicy = agreed
        if (agreed) {
            answeredToPrivacyPolicy = true
            return@createSingle true
        }
        // Don't Agree stores an answer, which stops the notification, but the agreed flag stays
        // false, so appShouldBeBlockedByGDPR becomes true after the cutoff.
        if (agreedDialog == DialogRx.ThreeChoices.two) {
            answeredToPrivacyPolicy = true
            return@createSingle false
        }
        // If the app has no policy URL, one is built from the package name with the
        // "com.fenvolia." prefix removed.
        val link = App.getInstance().privacyPolicyUrl ?: "https://apps.example/${packageName.replace("com.fenvolia.", "")}/privacy-policy"
        DialogRx.showWebDialog(this, "Privacy Policy", link, true).blockingGet()
    } while (!agreed)
    return@createSingle true
}

fun ArgsGoogleAuth.getSignInOptions(account: String) =
        ArgsSignIn(clientId = serverClientId, extraScopes = scopes.toTypedArray(), account = account).signInOptions

private fun Task<Void>.handleSignOut(): Single<ActionFireResult> =
        runActionFireResult().onErrorResumeNext {
            // Errors other than ApiException pass through unchanged.
            if (it !is ApiException) return@onErrorResumeNext Single.error(it)
            // SIGN_IN_REQUIRED (no one signed in) counts as a successful sign-out
            if (it.statusCode != CommonStatusCodes.SIGN_IN_REQUIRED) return@onErrorResumeNext Single.error(it)
            return@onErrorResumeNext Single.just(ActionFireResult())
        }

fun RxGoogleAuth.signOut(context: Context, account: String, argsGoogleAuth: ArgsGoogleAuth) = createSingle {
    val signInOptions = argsGoogleAuth.getSignInOptions(account)
    val googleSignInClient = GoogleSignIn.getClient(context, signInOptions)
    val result = googleSignInClient.signOut().handleSignOut().blockingGet()
    // Revokes only after a successful sign-out with isRevokeAccess set; the revoke result then
    // replaces the sign-out result.
    if (result.success && argsGoogleAuth.isRevokeAccess) {
        return@createSingle googleSignInClient.revokeAccess().handleSignOut().blockingGet()
    }
    return@createSingle result
}
