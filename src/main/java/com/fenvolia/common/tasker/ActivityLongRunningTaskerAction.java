/*
 * Host activity that runs a long-running Tasker action plugin. onCreate builds the plugin object
 * from the launching Intent through a lazily created factory, registers a finish callback and
 * fires the action; activity results and resume events are passed on to the plugin. When the
 * action completes or throws, signalFinish closes the activity and reports the result through
 * ServiceLongRunningTaskerAction. A flag in saved state keeps a recreated activity from firing the
 * action a second time.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fenvolia.common.Util;
import com.fenvolia.common8.ApiLevel;

import callbacks.Callback;

public abstract class ActivityLongRunningTaskerAction extends Activity {

	protected Context context;
	/**
	 * Bundle key written on every save; finding it true in onCreate means the action already
	 * fired.
	 */
	private static final String hasDoneAction = "HAS_DONE_ACTION";
	private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;
    /**
     * The factory is created once, on first use, with this activity as its context.
     */
    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
        if (factory == null) {
            factory = getIntentFactory(this);
        }
        return factory;
    }

	protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);
	
	protected IntentTaskerActionPlugin instantiateTaskerIntent(Intent originalIntent){
		return getIntentFactoryNotNull().get(originalIntent);
	}
	
	protected IntentTaskerActionPlugin taskerIntent;
	private Intent originalIntent;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		taskerIntent.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(hasDoneAction,true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			// A dim amount of 0 leaves the screen behind this window undarkened; applied only on
			// Jelly Bean and later.
			getWindow().setDimAmount(0);
		}
		originalIntent = getIntent();
		taskerIntent = instantiateTaskerIntent(originalIntent);
		final Callback<ActionFireResult> finalCallback = (fireResult)->signalFinish(taskerIntent, fireResult);
		// After recreation only the callback is attached to the new plugin instance, so completion
		// still reaches signalFinish without firing again.
		if (savedInstanceState != null && savedInstanceState.getBoolean(hasDoneAction)) {
			taskerIntent.setCallback(finalCallback);
			return;
		}
		try {
			taskerIntent.setCallback(finalCallback);
			taskerIntent.fireBase(finalCallback);
		} catch (Exception e) {
			notifyException(e);
			// An exception counts as a failed run, reported as ActionFireResult(false) after
			// notifyException.
			signalFinish(taskerIntent, new ActionFireResult(false));
		}
	}
	
	protected void notifyException(Exception e) {
        Util.handleException(context,e );
	}
	
	protected void signalFinish(IntentTaskerActionPlugin intent, ActionFireResult result) {
		// The activity is finished first, then the result is passed to the service with this
		// activity as context.
		finish();
		ServiceLongRunningTaskerAction.signalFinish(context, intent, result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		taskerIntent.onActivityResume();
	}

}
