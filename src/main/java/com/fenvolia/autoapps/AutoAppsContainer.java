/*
 * Gson root object holding the app list under the JSON key "apps", with lookup by resolved
 * package.
 */
package com.fenvolia.autoapps;

import com.google.gson.annotations.SerializedName;

public class AutoAppsContainer {

    @SerializedName("apps")
    private AutoApps apps;

    /**
     * The list must be set, otherwise iteration throws.
     */
    public AutoApp getByPackage(String packageName) {
        for (AutoApp autoApp : apps) {
            if(autoApp.getPackage().equals(packageName)){
                return autoApp;
            }
        }
        return null;
    }

    public AutoApps getApps() {
        return apps;
    }

    public void setApps(AutoApps apps) {
        this.apps = apps;
    }
}
