/*
 * Reply action from AutoApps to an app carrying the license result. On receipt, it stores the flag
 * in screen preferences under the extra's key and, when licensed, sends a local "islicensed"
 * broadcast. As a sender, it addresses the reply explicitly to the target package's
 * BroadcastReceiverAutoApps.
 */
package com.fenvolia.autoapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvolia.common.Preferences;

public class BroadcastReceiverAutoAppsActionCheckLicenseResponse extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicenseResponse> {

    public static final String EXTRA_IS_LICENSED = "com.fenvolia.autoapps.EXTRA_IS_LICENSED";

    public BroadcastReceiverAutoAppsActionCheckLicenseResponse(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "com.fenvolia.autoapps.ACTION_CHECK_AUTOAPPS_LICENSE_RESPONSE";
    }

    @Override
    protected void executeSpecific(Intent intent) {
        // A missing extra reads as false and overwrites any stored true.
        boolean isLicensed = intent.getBooleanExtra(EXTRA_IS_LICENSED, false);
        setLicensed(context, isLicensed);
        if (isLicensed) LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("islicensed"));
        log(String.format("Got License response from AutoApps. Is licensed: %s", isLicensed));

    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicenseResponse result) {
        // The explicit component means only that package's receiver gets the reply.
        intent.setComponent(new ComponentName(result.packageName, BroadcastReceiverAutoApps.class.getName()));
        intent.putExtra(EXTRA_IS_LICENSED, result.isLicensed);
    }

    /**
     * Reads the last stored response; false until one has been saved.
     */
    public static boolean isLicensed(Context context){
        return Preferences.getScreenPreferenceBoolean(context, EXTRA_IS_LICENSED, false);
    }

    public static void setLicensed(Context context, boolean value){
        Preferences.setScreenPreference(context, EXTRA_IS_LICENSED, value);
    }

    @Override
    protected Direction getDirection() {
        return Direction.AutoAppsToApp;
    }
}
