/*
 * Signs the Google account out of the scopes declared on ApiTrial, using an activity that
 * BlankActivityRunner supplies.
 */
package com.fenvolia.trial

import android.content.Context
import blankactivity.BlankActivityRunner
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth
import actions.GenericAction

class ActionDeniedTrial(): GenericAction() {
    override fun execute(context: Context) {
        BlankActivityRunner.doWithActivity {
            // blockingGet holds this callback until sign-out finishes, and rethrows any sign-out
            // error.
            RxGoogleAuth(it).signOut(ArgsGoogleAuth.getFromAPI(ApiTrial::class.java)).blockingGet()
        }
    }
}
