/*
 * Request action sent from an app to AutoApps asking for a license check of a package, whose name
 * goes into an extra. Nothing runs when it is received. The request is logged after the base class
 * sends it.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverAutoAppsActionCheckLicense extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense> {
    public BroadcastReceiverAutoAppsActionCheckLicense(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "com.fenvolia.autoapps.ACTION_CHECK_AUTOAPPS_LICENSE";
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense result) {
        intent.putExtra("com.fenvolia.autoapps.EXTRA_PACKAGE_NAME", result.packageName);
    }

    @Override
    protected void executeSpecific(Intent intent) {

    }

    @Override
    public void request(BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense arguments) {
        super.request(arguments);
        // The log entry is written only after the base request returns without throwing.
        log(String.format("Checking license in AutoApps"));
    }

    @Override
    protected Direction getDirection() {
        return Direction.AppToAutoApps;
    }
}
