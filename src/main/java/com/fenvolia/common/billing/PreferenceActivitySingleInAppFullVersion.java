package com.fenvolia.common.billing;

import android.os.Bundle;

import com.fenvolia.common.Ads;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * Config screen of an app whose full version is bought in the app: the lite version shows ads.
 */
public abstract class PreferenceActivitySingleInAppFullVersion<TIntent extends IntentTaskerPlugin> extends PreferenceActivitySingle<TIntent> {
	private Ads ads;

	protected abstract boolean isLite();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate. onPause and onResume use it without a null check.
		ads = new Ads(this, isLite(), true);
	}

	@Override
	protected void onPause() {
		// Ads pause before the activity pauses, and resume only after it has resumed.
		ads.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ads.resume();
	}
}
