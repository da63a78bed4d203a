// Stand-in for play-services-auth-base's GoogleAuthUtil: tokens are made on this device for the
// account that is signed in through the local sign-in stand-in (LocalSignIn).
package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.LocalSignIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * A token for the account and "oauth2:..." scope: the same one until it is cleared. Fails when
     * the account is not the signed-in one. It names its account after its last ".", in URL-safe
     * base64 (local servers read it there: server.TrialServer).
     */
    public static synchronized String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        // The calling thread is not checked here, while the real getToken throws when called on
        // the main thread.
        if (accountName == null || !accountName.equals(LocalSignIn.getSignedInEmail(context)))
            throw new GoogleAuthException("Account " + accountName + " is not signed in");
        SharedPreferences prefs = LocalSignIn.getPrefs(context);
        String key = "token:" + accountName + ":" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = "local-" + UUID.randomUUID().toString().replace("-", "") + "."
                    + Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }

    /**
     * Forgets the token, so the next getToken makes a new one.
     */
    public static synchronized void clearToken(Context context, String token) throws GoogleAuthException, IOException {
        SharedPreferences prefs = LocalSignIn.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("token:") && entry.getValue().equals(token))
                editor.remove(entry.getKey());
        }
        editor.commit();
    }
}
