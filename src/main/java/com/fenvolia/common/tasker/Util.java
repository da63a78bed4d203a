package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.PlayStoreLink;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for Tasker variables.
 */
public class Util {
    private static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";

    /**
     * Opens Tasker, or its Play Store page when it is not installed.
     */
    public static void openTasker(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(TASKER_PACKAGE);
        if (intent == null) intent = PlayStoreLink.getPlayStoreIntent(TASKER_PACKAGE);
        context.startActivity(intent);
    }

    /**
     * Tasker local variables are lower case letters, digits and underscores: "My Var!" gives
     * "myvar".
     */
    public static String getVariableCompatibleName(String name) {
        if (name == null) return null;
        // Locale.US keeps the lower-casing the same whatever the device language. A name made only
        // of removed characters gives an empty string.
        return name.replace("%", "").toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "");
    }

    /**
     * Sets Tasker global variables (names are upper-cased, as Tasker's globals need a capital)
     * through Tasker's public command intent.
     */
    public static void updateGlobalVars(Context context, HashMap<String, String> vars) {
        // One broadcast per variable; an empty map sends nothing.
        for (Map.Entry<String, String> entry : vars.entrySet()) {
            Intent intent = new Intent("net.dinglisch.android.tasker.ACTION_TASK");
            intent.putExtra("task_name", "Set Global Variable");
            // Upper-cased with Locale.US, so the result does not depend on the device language.
            intent.putExtra("varname", "%" + entry.getKey().toUpperCase(Locale.US));
            intent.putExtra("varvalue", entry.getValue());
            context.sendBroadcast(intent);
        }
    }
}
