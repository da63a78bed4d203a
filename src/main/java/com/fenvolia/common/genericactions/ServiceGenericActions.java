/*
 * Runs JSON-serialized actions inside a foreground IntentService and reports each outcome back to
 * the caller. startAction stores a CompletableSubject under the action's id, then packs the action
 * into an intent as JSON plus its class name and id, and starts the service. onHandleIntent
 * rebuilds the action with Gson, executes it on the worker thread, and completes that subject. If
 * the action cannot be rebuilt, it fails the subject instead. The pending map is static and shared
 * by every call.
 */
package com.fenvolia.common.genericactions;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fenvolia.common.App;
import com.fenvolia.common.GsonHolder;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ServiceStarter;

import actions.GenericAction;
import actions.PendingActionMap;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

import callbacks.Callback;

public class ServiceGenericActions extends IntentService {
	private static final String EXTRA_JSON_PAYLOAD = "com.fenvolia.common.EXTRA_JSON_PAYLOAD";
	private static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";
	private static final String EXTRA_ID = "EXTRA_ID";
	/**
	 * Created lazily by getPendingActions and keyed by action id; an entry is removed when it is
	 * completed or failed.
	 */
	private static PendingActionMap pendingActions;

	private static CompletableSubject registerPending(GenericAction action) {
		CompletableSubject future = CompletableSubject.create();
		getPendingActions().put(action.getId(), future);
		return future;
	}

	/**
	 * The entry is removed before the callback signals it, so a later call for the same id finds
	 * nothing and returns without doing anything.
	 */
	private static void consumePending(String id, Callback<CompletableSubject> callback) {
		CompletableSubject future = getPendingActions().get(id);
		if (future == null) return;
		getPendingActions().remove(id);
		callback.run(future);
	}

	private static void completePending(GenericAction action) {
		consumePending(action.getId(), CompletableSubject::onComplete);
	}

	private static void failPending(String id, Throwable e) {
		consumePending(id, future -> reportError(e, future));
	}

	private static void reportError(Throwable e, CompletableSubject future) {
		future.onError(e);
	}

	/**
	 * Returns null instead of throwing when any of the three strings is empty, the class is not
	 * found, or Gson yields null. Id and extras are set after parsing because the intent carries
	 * them beside the JSON.
	 */
	public static GenericAction createAction(String id, String className, String json, Bundle originalExtras) {
		try {
			if (Util.isEmpty(id)) return null;
			if (Util.isEmpty(className)) return null;
			if (Util.isEmpty(json)) return null;
			Class<?> actionClass = Class.forName(className);
			GenericAction action = (GenericAction) GsonHolder.getGson().fromJson(json, actionClass);
			if (action == null) return null;
			action.setId(id);
			action.setOriginalExtras(originalExtras);
			return action;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the extras that buildIntent wrote and passes the whole extras bundle on as the
	 * action's original extras.
	 */
	public static GenericAction getActionFromIntent(Intent intent) {
		if (intent == null) return null;
		return createAction(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_CLASS_NAME), intent.getStringExtra(EXTRA_JSON_PAYLOAD), intent.getExtras());
	}

	/**
	 * Synchronized so that two threads arriving together cannot each create their own map.
	 */
	private static synchronized PendingActionMap getPendingActions() {
		if (pendingActions == null) pendingActions = new PendingActionMap();
		return pendingActions;
	}

	/**
	 * The class name lets createAction pick the Gson target type, and the id links the run back to
	 * its pending subject.
	 */
	public static Intent buildIntent(GenericAction action) {
		App context = App.getInstance();
		Bundle jsonPayloadBundle = Util.toJsonBundle(action);
		jsonPayloadBundle.putString(EXTRA_CLASS_NAME, action.getClass().getName());
		jsonPayloadBundle.putString(EXTRA_ID, action.getId());
		Intent intent = new Intent(context, ServiceGenericActions.class);
		intent.putExtras(jsonPayloadBundle);
		return intent;
	}

	private static void configureChannel(NotificationInfo notificationInfo) {
		notificationInfo.setChannelId("generic_background_service")
				.setChannelName("Generic Background")
				.setChannelDescription("Some actions need to be ran in the background which have to create this notification to run");
	}

	public static Completable startAction(GenericAction action) {
		// Registered before the service starts, so an action that finishes at once still finds it.
		Completable future = registerPending(action);
		startServiceCompat(buildIntent(action));
		return future;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static void startServiceCompat(Intent intent) {
		// The component is set here as well, so an intent built elsewhere still targets this
		// service.
		if (intent == null) return;
		App app = App.getInstance();
		intent.setComponent(new ComponentName(app, ServiceGenericActions.class));
		ServiceStarter.startForegroundCompat(app, intent);
	}

	public ServiceGenericActions() {
		super("ServiceNotificationActions");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Enters the foreground before any parsing, so this happens even when the action turns out
		// to be missing.
		if (intent == null) return;
		NotificationInfo.startForegroundServiceIfNeeded(this, "Background Action", ServiceGenericActions::configureChannel);

		// Read separately so that the pending caller can still be failed when the action cannot be
		// rebuilt.
		String id = intent.getStringExtra(EXTRA_ID);
		GenericAction action = getActionFromIntent(intent);
		if (action == null) {
			failPending(id, new RuntimeException("Generic Action Not Found: " + id));
			return;
		}
		action.execute(this);
		// Completion is signalled only after execute returns normally.
		completePending(action);
	}
}
