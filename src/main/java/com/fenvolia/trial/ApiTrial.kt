package com.fenvolia.trial

import rxaction.RxAction
import android.content.Context
import rxfactory.RxFactory
import com.fenvolia.retrofit.auth.google.startactivityforresult.createNotificationIfNotAgreedToPrivacyPolicy

fun Context.createNotificationIfNotAgreedToPrivacyPolicyTrial(): RxAction =
    RxFactory.create {
        // Wraps the privacy-policy notification in an RxAction, passing ActionAgreeTrial as the
        // agree action and UtilTrial::hasStartedTrial as the check.
        createNotificationIfNotAgreedToPrivacyPolicy(
            ActionAgreeTrial(),
            UtilTrial::hasStartedTrial
        )
    }
