package com.fenvolia.trial

import android.content.Context
import com.fenvolia.retrofit.annotation.AuthorizationGoogle
import com.fenvolia.retrofit.auth.google.startactivityforresult.ActionAgreeToPolicy
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth
import com.fenvolia.retrofit.auth.google.startactivityforresult.createNotificationIfNotAgreedToPrivacyPolicy
import io.reactivex.Single

/**
 * The trial server's Google authorization: the account's email scope.
 */
@AuthorizationGoogle(Scopes = [RxGoogleAuth.SCOPE_EMAIL])
class ApiTrial

/**
 * Asks for the privacy policy for the trial's sign-in; a refusal signs out (ActionDeniedTrial).
 */
class ActionAgreeTrial : ActionAgreeToPolicy<ActionDeniedTrial>(ApiTrial::class.java, ActionDeniedTrial())

fun Context.createNotificationIfNotAgreedToPrivacyPolicyTrial(): Single<Boolean> =
    Single.fromCallable {
        // Wraps the privacy-policy notification in a Single, passing ActionAgreeTrial as the
        // agree action and UtilTrial::hasStartedTrial as the check.
        createNotificationIfNotAgreedToPrivacyPolicy(
            this,
            ActionAgreeTrial(),
            UtilTrial::hasStartedTrial
        )
    }
