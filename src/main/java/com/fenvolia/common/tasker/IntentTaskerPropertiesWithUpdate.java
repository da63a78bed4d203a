package com.fenvolia.common.tasker;

import java.util.HashMap;

/**
 * Properties that add their own variables from the plug-in's last update.
 */
public interface IntentTaskerPropertiesWithUpdate extends IntentTaskerProperties {
    void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues, Object update);
}
