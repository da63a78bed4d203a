// Stand-in for play-services-auth's GoogleSignIn (client for the local sign-in stand-in).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are dropped here, while the real client keeps them for its sign-in intent.
        return new GoogleSignInClient(context);
    }
}
