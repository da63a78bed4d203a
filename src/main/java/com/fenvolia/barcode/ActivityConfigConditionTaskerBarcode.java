/*
 * Gives the base preference screen the three hooks it needs for the barcode condition: the plug-in
 * built from Tasker's intent, the preferences layout and the lite check from LiteVersionHelper.
 */
package com.fenvolia.barcode;

import android.content.Intent;

import app.barcode.LiteVersionHelper;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

/**
 * Tasker's config screen for the barcode condition.
 */
public class ActivityConfigConditionTaskerBarcode extends PreferenceActivitySingleInAppFullVersion<IntentBarcode> {
    @Override
    protected IntentBarcode instantiateTaskerIntent(Intent intent) {
        // The event screen overrides only this hook to build an IntentBarcodeEvent, so it reuses
        // these preferences.
        return new IntentBarcode(this, intent);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.config_condition_barcode;
    }

    @Override
    protected boolean isLite() {
        return LiteVersionHelper.isLite(this);
    }
}
