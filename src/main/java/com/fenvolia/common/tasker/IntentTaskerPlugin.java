package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/** Base of the intents that carry one Tasker plug-in's settings. */
public abstract class IntentTaskerPlugin extends Intent {
	protected Context context;

	public IntentTaskerPlugin(Context context, Intent intent) {
		super(intent);
		this.context = context;
	}

	public IntentTaskerPlugin(Intent intent) {
		super(intent);
	}
}
