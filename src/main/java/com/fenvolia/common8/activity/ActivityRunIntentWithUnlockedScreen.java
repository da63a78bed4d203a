/*
 * Shows over the lock screen and, on a background thread, sends the PendingIntent passed in the
 * INTENT_TO_RUN extra, then finishes. If the device is already unlocked with the screen on, a
 * progress dialog stays up for two seconds before the send.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common.ConnectivityState;

import app.dialogs.ProgressDialogHelper;

public class ActivityRunIntentWithUnlockedScreen extends Activity {
	
	//SHOW ON LOCK SCREEN INTENT EXTRAS
	public static final String 
		INTENT_TO_RUN = "com.fenvolia.EXTRA_INTENT_TO_RUN";

	private void runIntent() {
		Bundle extras = getIntent().getExtras();
		PendingIntent pendingIntent = extras == null ? null : extras.getParcelable(INTENT_TO_RUN);
		// If there are no extras or no intent under the key, nothing is sent. A cancelled intent
		// shows a message instead of throwing.
		if (pendingIntent == null) return;
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			Util.showMessage(ActivityRunIntentWithUnlockedScreen.this, "Error running action: " + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setShowWhenLocked(getWindow());
		final Activity activity = this;
		new Thread(){

			@Override
			public void run() {
				ConnectivityState state = new ConnectivityState(activity);
				boolean isLocked = state.isLocked();
				boolean isScreenOn = state.isScreenOn();
				
				if (!isLocked && isScreenOn){
					ProgressDialogHelper progressDialogHelper = ProgressDialogHelper.createDefault(activity, getString(TaskerKeys.unlockDialogTitle), getString(TaskerKeys.unlockDialogMessage));
					Util.sleep(2000L);
					progressDialogHelper.dismiss();
				}
				runIntent();
				// The activity finishes whether or not anything was sent.
				ActivityRunIntentWithUnlockedScreen.this.finish();
			}
			
		}.start();
		
	}
	

}
