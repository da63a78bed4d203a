// Stand-in for play-services-appstate (removed from Play services, not served here): only the API
// key and scope that a client asks for; nothing is stored with it. See README, "Stand-ins".
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class AppStateManager {
    public static final Api<Void> API = new Api<>("AppStateManager.API");
    public static final Scope SCOPE_APP_STATE = new Scope("https://www.googleapis.com/auth/appstate");

    private AppStateManager() {
    }
}
