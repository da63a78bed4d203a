/*
 * When executed, records the privacy policy as agreed to, without asking the user.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import actions.GenericAction;

public final class ActionAutomaticAgree extends GenericAction {
    @Override public void execute(Context context) {
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
    }
}
