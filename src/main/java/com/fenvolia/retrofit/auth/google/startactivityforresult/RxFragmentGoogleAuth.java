/*
 * Fragment side of a Google sign-in request. It builds the sign-in intent from the args' API
 * client and turns the returned intent into a GoogleSignInResult. It reports every failure as
 * ExceptionSignInGoogle through onError. It also acts as the API client's connection-failure
 * listener, since RxGoogleAuth registers it with enableAutoManage.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultFragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class RxFragmentGoogleAuth extends ActivityResultFragment<ArgsGoogleAuth, GoogleSignInResult> implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * A non-OK activity result may still carry a sign-in result. If so, its status is reported so
     * the real Google code reaches the caller. Only when none is found does the base class's
     * generic handling apply.
     */
    @Override
    protected void handleResultNotOk(Intent data) {
        GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (googleSignInResult == null) {
            super.handleResultNotOk(data);
        } else {
            onError(new ExceptionSignInGoogle(googleSignInResult.getStatus()));
        }
    }

    /**
     * Checks run in order: result present, success, account present, email present. So any emitted
     * result has an account with an email, which RxGoogleAuth later stores and returns.
     */
    @Override
    protected GoogleSignInResult convertResults(Intent data) throws Exception {
        GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (googleSignInResult == null)
            throw new ExceptionSignInGoogle("No data returned from Google Sign-in");

        if (!googleSignInResult.isSuccess()) {
            throw new ExceptionSignInGoogle(googleSignInResult.getStatus());
        }
        GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();

        if (googleSignInAccount == null)
            throw new ExceptionSignInGoogle("Couldn't get sign in data from Google Sign-in");
        if (googleSignInAccount.getEmail() == null)
            throw new ExceptionSignInGoogle("Couldn't get email address from Google Sign-in");
        return googleSignInResult;
    }

    /**
     * The args must carry a connected client; RxGoogleAuth.signIn sets one on fresh args before
     * starting the request.
     */
    @Override
    protected Intent getIntent(ArgsGoogleAuth args) {
        return Auth.GoogleSignInApi.getSignInIntent(args.getGoogleApiClient());
    }

    @Override
    protected String getResultNotOkMessage() {
        return "Couldn't sign in";
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The result's code goes along, since its message is often empty.
        onError(new ExceptionSignInGoogle(new Status(connectionResult.getErrorCode(), connectionResult.getErrorMessage())));
    }


}
