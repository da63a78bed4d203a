/*
 * Variant of the barcode condition that always reports itself as an event and a host event,
 * whatever the instant flag says, and opens its own configuration screen. Its matching is
 * inherited unchanged.
 */
package com.fenvolia.barcode;

import android.content.Context;
import android.content.Intent;

public class IntentBarcodeEvent extends IntentBarcode {

	public IntentBarcodeEvent(Context context) {
		super(context);
	}

	public IntentBarcodeEvent(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigConditionTaskerBarcodeEvent.class;
	}

	@Override
	protected boolean isEvent() {
		return true;
	}

	@Override
	protected boolean isTaskerEvent() {
		return true;
	}

	@Override
	public boolean isConditionSatisfied() {
		return super.isConditionSatisfied();
	}
}
