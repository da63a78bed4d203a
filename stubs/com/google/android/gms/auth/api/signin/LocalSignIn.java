// Stand-in for Google sign-in (not served here): one local account, "user@localhost" unless the
// options name another, signs in through SignInHubActivity without asking. The signed-in account
// is kept in this app's preferences until sign-out or revoke.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocalSignIn implements GoogleSignInApi {
    public static final String LOCAL_ACCOUNT = "user@localhost";
    static final String EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("gms-local-signin", Context.MODE_PRIVATE);
    }

    public static String getSignedInEmail(Context context) {
        return getPrefs(context).getString("email", null);
    }

    static void setSignedInEmail(Context context, String email) {
        getPrefs(context).edit().putString("email", email).commit();
    }

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        String account = options == null ? null : options.getAccountName();
        // Leads to SignInHubActivity, which signs this account in without asking, where the
        // library's intent shows Google's account chooser.
        return new Intent(client.getContext(), SignInHubActivity.class)
                .putExtra(EXTRA_EMAIL, account != null ? account : LOCAL_ACCOUNT);
    }

    @Override
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        String email = getSignedInEmail(client.getContext());
        if (email == null)
            return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        return new OptionalPendingResult<>(new GoogleSignInResult(new GoogleSignInAccount(email), Status.RESULT_SUCCESS));
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        setSignedInEmail(client.getContext(), null);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // Also erases every token GoogleAuthUtil kept, as they share these preferences; no access
        // is revoked on Google's servers.
        getPrefs(client.getContext()).edit().clear().commit();
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null)
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        return new GoogleSignInResult(new GoogleSignInAccount(email), Status.RESULT_SUCCESS);
    }
}
