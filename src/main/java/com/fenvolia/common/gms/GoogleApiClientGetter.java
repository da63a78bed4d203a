/*
 * Supplies a connected GoogleApiClient through the AsyncGetter flow. run hands over the client
 * held in a static field shared by every instance if it is already connected; otherwise it builds
 * a client with the given APIs and scopes, and then builds and connects it through
 * MainThreadPoster. The result arrives later through the connection callbacks: onConnected passes
 * the client to finishGetting, and onConnectionFailed passes null, after it may post a
 * notification that starts the failure's resolution. The semaphore and counter handed to the base
 * class are static, so all instances share them.
 */
package com.fenvolia.common.gms;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.fenvolia.common.AsyncGetter;
import com.fenvolia.common.R;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common8.NotificationInfo;

import java.util.concurrent.Semaphore;

public class GoogleApiClientGetter extends
		AsyncGetter<GoogleApiClient> implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private Api[] apis;
	private Scope[] scopes;
	private boolean showNotificationOnAuthorizationNeeded;

	protected GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	protected void setGoogleApiClient(GoogleApiClient googleApiClient) {
		// Writes the static field, so setting or clearing the client here affects every instance
		// of the getter.
		GoogleApiClientGetter.googleApiClient = googleApiClient;
	}

	/*
	 * Semaphore to make sure the getter doesn't run twice at the same time
	 */
	private static Semaphore semaphore = new Semaphore(1);
	// Count how many times getter is running
	private static int count = 0;

	private static GoogleApiClient googleApiClient;

	public GoogleApiClientGetter(Context context, Api[] apis,
			Scope[] scopes, boolean showNotificationOnAuthorizationNeeded) {
		super(context);
		this.apis = apis;
		this.scopes = scopes;
		this.showNotificationOnAuthorizationNeeded = showNotificationOnAuthorizationNeeded;
	}

	@Override
	public void run() {
		super.run();
		if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
			finishGetting(getGoogleApiClient());
		} else {

			final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
					context, this, this);
			for (Api api : apis) {
				builder.addApi(api);
			}
			for (Scope scope : scopes) {
				builder.addScope(scope);
			}
			// run returns before the client exists; finishGetting is called only later, from
			// onConnected or onConnectionFailed.
			new MainThreadPoster().post(new Runnable() {

				@Override
				public void run() {
					setGoogleApiClient(builder.build());
					getGoogleApiClient().connect();
				}
			});
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The notification appears only when the caller asked for it and the failure can be
		// resolved; its action starts the resolution held by the result.
		if (showNotificationOnAuthorizationNeeded
				&& result.hasResolution()) {
			new NotificationInfo(context)
					.setTitle("Authorization needed")
					.setText("Please touch here to authorize "
							+ context.getString(R.string.app_name))
					.setActionPending(result.getResolution())
					.notifyAutomaticType();
		}
		// Clearing the shared client makes the next run build a new one, and finishGetting then
		// receives null.
		setGoogleApiClient(null);
		finishGetting(getGoogleApiClient());
		// Called whenever the API client fails to connect.
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		finishGetting(getGoogleApiClient());
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	protected int increaseCount() {
		// The count is static, so it counts runs across all instances.
		return ++count;
	}

	@Override
	protected int decreaseCount() {
		return --count;
	}

	@Override
	protected Semaphore getSemaphore() {
		return semaphore;
	}

	@Override
	protected String getGetterName() {
		return "Google Api Client";
	}

}
