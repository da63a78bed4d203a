package com.fenvolia.common.tasker;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.CommonExtensionsKt;
import com.fenvolia.common8.NotificationInfo;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ServiceAutoAppsCommand extends IntentService {

	private static final String EXTRA_COMMAND = "com.fenvolia.common.tasker.extra.COMMAND";

	/**
	 * Builds a PendingIntent that starts this service to send the given
	 * command to AutoApps.
	 * 
	 * @see IntentService
	 */
	public static PendingIntent getPendingIntent(Context context, String command) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, ServiceAutoAppsCommand.class));
		intent.putExtra(EXTRA_COMMAND, command);
		// The request code comes from getAutoId, so each notification gets its own PendingIntent
		// and earlier ones keep their extras. The immutable flag is added to a base of 0.
		return PendingIntent.getService(context, NotificationInfo.getAutoId(context), intent, CommonExtensionsKt.addImmutableFlag(0));
		
	}	

	public ServiceAutoAppsCommand() {
		super("ServiceAutoAppsCommand");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is possible when the system restarts an IntentService, so it is ignored.
		if (intent == null) return;
		Command.sendCommandToAutoApps(this, intent.getStringExtra(EXTRA_COMMAND));
	}

}
