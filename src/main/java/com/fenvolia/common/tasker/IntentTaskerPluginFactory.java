/*
 * Creates typed plugin instances from intents. getFromPref rebuilds one from an intent URI saved
 * as a string preference.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.TaskerKeys;

import java.net.URISyntaxException;

public abstract class IntentTaskerPluginFactory<TIntent extends IntentTaskerPlugin> {
	public IntentTaskerPluginFactory(Context context) {
		super();
		this.context = context;
	}

	protected Context context;
	
	public abstract TIntent get(Intent intent);
	/**
	 * The two flags are not used by default, and this overload simply calls get(intent).
	 */
	public TIntent get(Intent intent,boolean updateWhat, boolean consentRequestsOn){
		return get(intent);
	}
	
	public TIntent getFromRegularIntent(Intent intent){
		return null;
	}

	/**
	 * Parses the stored string as an intent URI and writes its saved-extra string back through
	 * IntentTaskerPlugin.setTaskerValue. It then hands the intent to getFromRegularIntent, which
	 * returns null unless overridden. A missing preference gives null, and so does an unparsable
	 * URI, after the exception is logged.
	 */
	public TIntent getFromPref(String name) {
		String intentUri = BooleanPrefs.getString(context, name);
		if (intentUri == null) {
			return null;
		}
		try {
			Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
			if (intent!=null){
				String taskerKey = context.getString(TaskerKeys.savedExtraKey);
				IntentTaskerPlugin.setTaskerValue(intent, taskerKey, intent.getStringExtra(taskerKey));
				return getFromRegularIntent(intent);
			}
		} catch (URISyntaxException e) {
			com.fenvolia.common.Util.logException(e);
		}
		return null;
	}
}
