/*
 * Reacts to a broadcast whose "islicensed" extra names this app's own package. The first time, it
 * shows a toast and a notification, saves a boolean preference so it does not repeat, and calls
 * the onUnlocked hook.
 */
package com.fenvolia.common.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.ImageDefaults;
import com.fenvolia.common.Util;

public class BroadcastReceiverFullVersionUnlocked extends BroadcastReceiver {
    private static String shownNotificationKey = "showfullnot";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("islicensed") && intent.getStringExtra("islicensed").equals(context.getPackageName())) {
            // Once the preference is set, later unlock broadcasts do nothing, including skipping
            // onUnlocked.
            if (!BooleanPrefs.getBoolean(context, shownNotificationKey)) {
                Toast.makeText(context, "You are now running the full version!", Toast.LENGTH_LONG).show();
                Util.showNotification(context, ImageDefaults.NOTIFICATION_ICON, "Full version unlocked!","You are now running the full version. Enjoy!");
                BooleanPrefs.setBoolean(context, shownNotificationKey, true);
                onUnlocked(context);
            }
        }
    }

    /**
     * Empty hook for subclasses. It runs only on the first matching broadcast, after the
     * preference has been saved.
     */
    protected void onUnlocked(Context context) {
    }
}
