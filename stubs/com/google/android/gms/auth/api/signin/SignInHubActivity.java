// Stand-in for Google's sign-in screen: signs the requested local account in and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getIntent().getStringExtra(LocalSignIn.EXTRA_EMAIL);
        LocalSignIn.setSignedInEmail(this, email);
        setResult(RESULT_OK, new Intent().putExtra(LocalSignIn.EXTRA_EMAIL, email));
        finish();
    }
}
