/*
 * Base for services that keep one ongoing notification and may run in the foreground. A static
 * instance is set on create and on each start, and cleared on destroy. getService starts the
 * service when there is no instance and blocks up to ten seconds for the started broadcast that
 * onStartCommand sends. The notification id is the hash of a per-class id string, the class name
 * by default, while subclasses supply text and title. Foreground mode is always on from Android O
 * and follows a preference below it.
 */
package com.fenvolia.common.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.common8.NotificationInfo;

import callbacks.Callback;

public abstract class BaseNotificationService extends Service {
	/**
	 * Shared by every subclass, so only one service of this hierarchy is tracked at a time; the
	 * latest to be created or started replaces it.
	 */
	protected static BaseNotificationService instance;

	/**
	 * Blocks the calling thread until the started broadcast arrives or 10 * 1000 ms pass. The
	 * instance is then cast to T without checking which subclass set it.
	 */
	protected static <T extends BaseNotificationService> T getService(Context context, Class<T> classToLoad) {
		if (BaseNotificationService.instance == null){
			CallbackFutureTask futureTask = Util.waitForBroadcast(context, "com.fenvolia.autobubbles.ACTION_SERVICE_STARTED", 10*1000);
			context.startService(new Intent(context, classToLoad));
			futureTask.getNoExceptions();
		}
		return (T) BaseNotificationService.instance;
	}

	public static boolean isServiceRunning() {
		return instance != null;
	}

	/**
	 * Subclasses return true to remove the notification before each update; both startForeground
	 * and updateNotification consult this.
	 */
	protected boolean clearNotificationBeforeUpdating() {
		return false;
	}

	String idString;
	int notificationId;
	BroadcastReceiver receiverForeground;

	// Binder given to clients
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Only broadcasts the request; handling is left to whatever receiver listens for that action.
	 */
	public static void setForeground(Context context, boolean foreground){
		Bundle bundle = new Bundle();
		bundle.putBoolean("com.fenvolia.EXTRA_FOREGROUND", foreground);
		Util.sendBroadcastWithExtras(context, "com.fenvolia.ACTION_FOREGROUND", bundle);
	}

	/**
	 * Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
	}

	public static void stop() {
		if (instance != null) {
			instance.stopSelf();
		}
	}

	protected Notification getNotification(String message) {
		return getNotificationInfo(message).getNotification();
	}

    protected NotificationInfo getNotificationInfo(){
        return getNotificationInfo(getIdString());
    }

	/**
	 * On O and later this returns true whatever the preference holds.
	 */
	public boolean isForegroundOn(Context context) {
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.O)) return true;
		return BooleanPrefs.getBooleanByIdOrDefault(context, getForegroundPref(), false);
	}

	protected Class<? extends Activity> getActivityToOpenOnNotificationTouch() {
		return null;
	}

	/**
	 * The message argument becomes the notification's id, not its text, which always comes from
	 * getNotificationText. configureNotification runs after the channel is set but before the
	 * title, so the title set here always wins.
	 */
	protected NotificationInfo getNotificationInfo(String message) {
		NotificationInfo notificationInfo = new NotificationInfo(this)
				.setText(getNotificationText())
				.setId(message)
				.setPriority(Notification.PRIORITY_MIN);
		Class<? extends Activity> activityToOpenOnTouch = getActivityToOpenOnNotificationTouch();
		if (activityToOpenOnTouch != null) {
			notificationInfo
					.setAction(new Intent(App.getInstance(), activityToOpenOnTouch))
					.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
		}
		notificationInfo.setChannelId(getNotificationChannelId());
		configureNotification(notificationInfo);
		notificationInfo.setTitle(getServiceTitle());
		return notificationInfo;
	}

	protected String getNotificationChannelId() {
		return getServiceTitle();
	}

	protected NotificationInfo configureNotification(NotificationInfo info) {
		return info;
	}

	public void startForeground() {
		// Depends on idString, so onCreate or onStartCommand must have run first.
		startForeground(getNotification(idString));
	}

	public void startForeground(Notification notification) {
		// stopForeground(true) removes the current notification before it is re-posted under the
		// same id.
		if (clearNotificationBeforeUpdating()) stopForeground(true);
		startForeground(notificationId, notification);
	}

	protected int getForegroundPref() {
		return TaskerKeys.foregroundPref;
	}

	protected void stopForeground() {
		stopForeground(false);
	}

	protected void updateNotification() {
		updateNotification(getNotificationInfo().getNotification());
	}

	public String getIdString() {
		return idString;
	}

	/**
	 * With clearing on, a foreground service updates through startForeground, while a background
	 * one cancels the old notification before posting. With clearing off, the update is simply
	 * re-posted under notificationId.
	 */
	protected void updateNotification(Notification notificationUpdate) {
		boolean isForegroundOn = isForegroundOn(this);
		if (clearNotificationBeforeUpdating()) {
			if (isForegroundOn) {
				startForeground(notificationUpdate);
				return;
			} else {
				NotificationInfo.cancelNotification(this, getIdString());
			}
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notificationUpdate);
	}

	/**
	 * The callback edits the freshly built NotificationInfo before notifyAutomaticType posts it.
	 */
	protected void updateNotification(Callback<NotificationInfo> callback) {
		NotificationInfo notificationInfo = getNotificationInfo();
		callback.run(notificationInfo);
		notificationInfo.notifyAutomaticType();
	}

	protected void updateNotificationText() {
		setNotificationText(getNotificationText());
		setNotificationTitle(getServiceTitle());
	}

	/**
	 * Does nothing when no instance is registered. Otherwise it rebuilds the whole notification
	 * and replaces only its text.
	 */
	protected void setNotificationText(String content) {
		if (isServiceRunning()){
			getNotificationInfo(getIdString())
					.setText(content)
					.notifyAutomaticType();
		}
	}

	protected void setNotificationTitle(String title) {
		if (isServiceRunning()){
			getNotificationInfo(getIdString())
					.setTitle(title)
					.notifyAutomaticType();
		}
	}

	protected abstract String getNotificationText();

	protected abstract String getServiceTitle();


	@Override
	public void onCreate() {
		instance = this;
		// The id is set before startForeground, which needs notificationId. Example: with the
		// default id string, a subclass gets its class name's hashCode as the id.
		idString = getNotificationIdString();
		notificationId = idString.hashCode();
		if (isForegroundOn(this))
			startForeground();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		instance = null;
		stopForeground(true);
		NotificationInfo.cancelNotification(this, getIdString());
		Util.unregisterReceiver(instance, receiverForeground);
		receiverForeground = null;
	}


	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeats the onCreate setup on every start, then sends the started broadcast that
		// getService waits for. START_STICKY asks the system to restart the service after it is
		// killed.
		idString = getNotificationIdString();
		notificationId = idString.hashCode();
		instance = this;
		if (isForegroundOn(this)){
			startForeground();
		}
		Util.sendBroadcast(instance, "com.fenvolia.autobubbles.ACTION_SERVICE_STARTED");
		return START_STICKY;
	}

	/**
	 * Override to change the id string; both notificationId and notification cancellation derive
	 * from it.
	 */
	protected String getNotificationIdString() {
		return getClass().getName();
	}
}
