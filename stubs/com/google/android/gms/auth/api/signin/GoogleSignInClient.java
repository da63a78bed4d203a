// Stand-in for play-services-auth's GoogleSignInClient: sign-out and revoke on the local account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<Void> signOut() {
        LocalSignIn.setSignedInEmail(context, null);
        return Tasks.forResult(null);
    }

    /**
     * Only clears local preferences; the library also revokes the app's access on Google's
     * servers.
     */
    public Task<Void> revokeAccess() {
        LocalSignIn.getPrefs(context).edit().clear().commit();
        return Tasks.forResult(null);
    }
}
