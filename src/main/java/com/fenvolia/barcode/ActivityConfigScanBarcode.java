/*
 * Gives the base preference screen the hooks it needs for the scan action. These are an
 * IntentScanBarcode built from Tasker's intent, the config_scan_barcode preferences and the lite
 * check from LiteVersionHelper.
 */
package com.fenvolia.barcode;

import android.content.Intent;

import app.barcode.LiteVersionHelper;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

/**
 * Tasker's config screen for the scan barcode action.
 */
public class ActivityConfigScanBarcode extends PreferenceActivitySingleInAppFullVersion<IntentScanBarcode> {
    @Override
    protected IntentScanBarcode instantiateTaskerIntent(Intent intent) {
        // The settings saved here decide how ActivityScanCode and the fire service later run the
        // scan.
        return new IntentScanBarcode(this, intent);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.config_scan_barcode;
    }

    @Override
    protected boolean isLite() {
        return LiteVersionHelper.isLite(this);
    }
}
