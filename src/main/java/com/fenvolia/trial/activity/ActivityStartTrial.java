/*
 * Signs the user in with Google, then asks UtilTrial to start a trial at the server URL from the
 * launching intent, and hands the outcome back to the caller. onCreate starts sign-in at once
 * through RxGoogleAuth. A sign-in result from that blocking call or from onActivityResult goes to
 * handleSignInResult, which saves the account e-mail and runs the trial request in the background.
 * Success finishes with RESULT_OK, the start timestamp and the account name; a failure shows a
 * message and finishes with RESULT_CANCELED.
 */
package com.fenvolia.trial.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.common.App;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.trial.ApiTrial;
import com.fenvolia.trial.UtilTrial;

import app.dialogs.ProgressDialogHelper;
import app.picker2.ThreadUtil;

import java.io.IOException;

public class ActivityStartTrial extends FragmentActivity
		implements GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Key for the server URL that getStartTrialIntent stores and handleSignInResult reads back.
	 */
	public static final String EXTRA_SERVER_URL = "EXTRA_SERVER_URL";
	private static final int RC_SIGN_IN = 12;

	private GoogleApiClient googleApiClient;
	RxGoogleAuth rxGoogleAuth;

	/**
	 * Returns the timestamp under "DATE" and the account under
	 * "EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL", then clears the account name that handleSignInResult
	 * saved with UtilTrial.
	 */
	private void finishWithDate(long date, String accountName) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("DATE", date);
		returnIntent.putExtra("EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL", accountName);
		setResult(Activity.RESULT_OK, returnIntent);
		UtilTrial.setSavedAccountName(null);
		finish();
	}

	private void finishWithError(String error) {
		Util.showMessage(getApplicationContext(), "Error: " + error);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private RxGoogleAuth getRxGoogleAuth() {
		if (rxGoogleAuth == null)
			rxGoogleAuth = new RxGoogleAuth(this);
		return rxGoogleAuth;
	}

	public static Intent getStartTrialIntent(String serverUrl) {
		Intent intent = new Intent(App.getInstance(), ActivityStartTrial.class);
		intent.putExtra(EXTRA_SERVER_URL, serverUrl);
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 12 is parsed as a sign-in result; any other request code ends the
		// activity without calling setResult.
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		} else
			finish();

	}

	private void handleSignInResult(GoogleSignInResult result) {
		// A null or unsuccessful result, or a missing account, ends with an error before any trial
		// request is made.
		if (result == null || !result.isSuccess()) {
			finishWithError("Couldn't sign in with Google");
			return;
		}
		GoogleSignInAccount acct = result.getSignInAccount();
		if (acct == null) {
			finishWithError("Couldn't get account from Google");
			return;
		}
		String accountName = acct.getEmail();
		UtilTrial.setSavedAccountName(accountName);
		ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.createDefault(this, getString(TaskerKeys.progressTitle), "Starting trial...");
		ThreadUtil.runInBackground(() -> {
			try {
				// Blocking trial request; an IOException or GoogleAuthException ends the activity
				// through finishWithError instead.
				long timestamp = UtilTrial.startTrial(getIntent().getStringExtra(EXTRA_SERVER_URL));
				finishWithDate(timestamp, accountName);
				if (timestamp != 0)
					Util.showMessage(getApplicationContext(), "Started trial with " + accountName + "!");
				progressDialogHelper.dismiss();
			} catch (IOException | GoogleAuthException e) {
				finishWithError(e.getMessage());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		signIn();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	private void signIn() {
		ThreadUtil.runInBackground(() -> {
			try {
				ArgsGoogleAuth args = ArgsGoogleAuth.getFromAPI(ApiTrial.class);
				// blockingGet waits for the Rx sign-in to complete; any throwable goes to
				// DialogRx.handleRxError, then the activity ends with an error.
				GoogleSignInResult response = getRxGoogleAuth().signIn(args).blockingGet();
				handleSignInResult(response);
			} catch (Throwable e) {
				DialogRx.handleRxError(e);
				finishWithError("User didn't sign in");
			}
		});
	}

	public static void startTrial(Activity activity, String serverUrl) {
		// The caller gets this activity's result under request code 13.
		activity.startActivityForResult(getStartTrialIntent(serverUrl), 13);
	}

}
