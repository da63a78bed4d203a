/*
 * Asks the user on the blank runner activity to agree to the privacy policy; if they refuse, it
 * signs out of the Google account configured for the named API class and then runs the optional
 * denial action.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import actions.GenericAction
import android.content.Context
import blankactivity.BlankActivityRunner

abstract class ActionAgreeToPolicy<TIfDenied : GenericAction> @JvmOverloads constructor(private val apiClassName: String? = null, private val actionIfDenied: TIfDenied? = null) :
    GenericAction() {
    constructor(apiClass: Class<*>, actionIfDenied: TIfDenied) : this(apiClass.name, actionIfDenied)

    override fun execute(context: Context) {
        // With no class name, as from the no-argument constructor, nothing happens.
        if (apiClassName == null) return
        BlankActivityRunner.doWithActivity { activity ->
            try {
                // Resolving the class can throw; the catch below only prints, so no failure
                // reaches the caller.
                val apiClass = Class.forName(apiClassName)
                // Both calls block with blockingGet() on the runner's activity; on refusal the user is
                // signed out before the denial action runs.
                if (!activity.agreeToPrivacyPolicy().blockingGet()) {
                    RxGoogleAuth(activity).signOut(ArgsGoogleAuth.getFromAPI(apiClass)).blockingGet()
                    actionIfDenied?.execute(context)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }
}
