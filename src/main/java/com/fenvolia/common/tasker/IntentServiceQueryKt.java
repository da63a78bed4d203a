/*
 * Writes plugin-query debug text to the activity log under the fixed "Plugin Query" category.
 */
package com.fenvolia.common.tasker;

import com.fenvolia.log.ActivityLogTabs;

public final class IntentServiceQueryKt {
    private static final String PLUGIN_QUERY_CATEGORY = "Plugin Query";
    static final void logDebug(String text) {
        ActivityLogTabs.logWithCategory(text, true, PLUGIN_QUERY_CATEGORY);
    }
}
