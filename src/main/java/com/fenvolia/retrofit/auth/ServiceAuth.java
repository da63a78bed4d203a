/*
 * Runs a notification-backed service while Google authorization is in progress. start and stop
 * send the same explicit intent through the application context. The overrides supply the
 * notification text, a title from resources, and a foreground flag that is true for any context.
 */
package com.fenvolia.retrofit.auth;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.App;
import com.fenvolia.common.services.BaseNotificationService;

import com.fenvolia.retrofit.R;

public class ServiceAuth extends BaseNotificationService {
    private static Intent getServiceIntent() {
        return new Intent(App.getContext(), ServiceAuth.class);
    }

    public static void start() {
        App.getContext().startService(getServiceIntent());
    }

    public static void stop() {
        App.getContext().stopService(getServiceIntent());
    }

    @Override
    protected String getNotificationText() {
        return "Authorizing...";
    }

    @Override
    protected String getServiceTitle() {
        return getString(R.string.auth_service_title);
    }

    @Override
    public boolean isForegroundOn(Context context) {
        return true;
    }
}
