/*
 * Runs a one-off permission grant for a service class named in the launching intent, then closes
 * itself. onCreate hands the work to ThreadUtil.runInBackground, where getServiceClass resolves
 * the class by name and its authorization annotations decide which sign-in flows run. Each flow is
 * awaited with blockingGet, and any failure text goes into a single errorMessage. An empty message
 * cancels the permission-needed notification and shows a granted toast; otherwise the message is
 * toasted. The activity finishes on every path.
 */
package com.fenvolia.retrofit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ExceptionSignInGoogle;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthDetails;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthManagerOAuth2Explicit;

import com.fenvolia.retrofit.R;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import app.picker2.ThreadUtil;

public class ActivityGivePermission extends AppCompatActivity {
    public static final String EXTRA_SERVICE_CLASS = "EXTRA_SERVICE_CLASS";
    public static final String NOTIFICATION_ID_PERMISSION_NEEDED = "NOTIFICATION_ID_PERMISSION_NEEDED";

    /**
     * Loads the class named by EXTRA_SERVICE_CLASS; returns null when no class of that name can be
     * found.
     */
    public Class getServiceClass() {
        String serviceClassName = getIntent().getStringExtra(EXTRA_SERVICE_CLASS);
        Class<?> serviceClass = null;
        try {
            serviceClass = Class.forName(serviceClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return serviceClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                Class serviceClass = getServiceClass();
                // Without a service class there is nothing to authorize, so the activity closes
                // with no toast.
                if (serviceClass==null) {finish();return;}
                // Stays null when the class carries neither annotation, so that case is reported
                // as granted.
                String errorMessage = null;
                AuthorizationGoogle authorizationGoogle = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
                if (authorizationGoogle!=null) {
                    RxGoogleAuth rxGoogleAuth = new RxGoogleAuth(ActivityGivePermission.this);
                    try {
                        // blockingGet waits on the calling thread until sign-in completes; the
                        // scopes come straight from the annotation.
                        GoogleSignInResult result = rxGoogleAuth.signIn(new ArgsGoogleAuth(serviceClass).setScopes(authorizationGoogle.Scopes()).setRevokeAccess(true).setSignOut(true)).blockingGet();
                        if (!result.isSuccess())
                            errorMessage = result.getStatus().getStatusMessage();

                    } catch (ExceptionSignInGoogle e) {
                        // A thrown sign-in exception counts as failure, just like an unsuccessful
                        // result.
                        errorMessage = e.getMessage();
                    }
                }
                // Checked after the Google flow, so a class with both annotations runs both, and
                // an OAuth2 failure overwrites any Google error message.
                AuthorizationOAuth2Explicit authorizationOAuth2Explicit = Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
                if (authorizationOAuth2Explicit!=null) {
                    AuthManagerOAuth2Explicit authManagerOAuth2Explicit =  new AuthManagerOAuth2Explicit(authorizationOAuth2Explicit);
                    AuthDetails authDetails = authManagerOAuth2Explicit.authenticate(true).blockingGet();
                    // Authentication counts as failed unless a non-empty refresh token came back.
                    if (authDetails.getRefreshTokenResult()==null || Util.isEmpty(authDetails.getRefreshTokenResult().getRefresh_token())) {
                        errorMessage = getString(R.string.no_refresh_token);
                    }
                }
                if (Util.isEmpty(errorMessage)) {
                    NotificationInfo.cancelNotification(getApplicationContext(), NOTIFICATION_ID_PERMISSION_NEEDED);
                    Util.showToast(getApplicationContext(), getString(R.string.permission_granted));
                }
                else
                    Util.showToast(getApplicationContext(), errorMessage);
                finish();
            }
        });
    }
}
