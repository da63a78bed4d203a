package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Runs an action when a local broadcast (see Util.reportAction) arrives while the activity is in
 * the foreground; the activity forwards its onResume and onPause.
 */
public class LocalBroadcastManagerActivity {
	private final Context context;
	private final String action;
	private final BroadcastReceiver receiver;

	public LocalBroadcastManagerActivity(Context context, String action, final Runnable onReceive) {
		this.context = context;
		this.action = action;
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceive.run();
			}
		};
	}

	public void onResume() {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	public void onPause() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
}
