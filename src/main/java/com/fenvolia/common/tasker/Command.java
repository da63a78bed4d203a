package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoapps.BroadcastReceiverAutoApps;

/**
 * A command for AutoApps, the hub app that runs commands in Tasker.
 */
public class Command {
	public static final String ACTION_COMMAND = "com.fenvolia.autoapps.ACTION_COMMAND";
	public static final String EXTRA_COMMAND = "com.fenvolia.autoapps.EXTRA_COMMAND";

	/**
	 * Broadcasts command to the AutoApps hub app.
	 */
	public static void sendCommandToAutoApps(Context context, String command) {
		Intent intent = new Intent(ACTION_COMMAND);
		// With the package set, only the hub app receives the command broadcast.
		intent.setPackage(BroadcastReceiverAutoApps.AUTOAPPS_HUB_PACKAGE);
		intent.putExtra(EXTRA_COMMAND, command);
		// No reply is read.
		context.sendBroadcast(intent);
	}
}
