/*
 * Gives the base preference screen the hooks it needs for the generate action. These are an
 * IntentGenerateBarcode built from Tasker's intent, the config_generate_barcode preferences and
 * the lite check from LiteVersionHelper.
 */
package com.fenvolia.barcode;

import android.content.Intent;

import app.barcode.LiteVersionHelper;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

/**
 * Tasker's config screen for the generate barcode action.
 */
public class ActivityConfigGenerateBarcode extends PreferenceActivitySingleInAppFullVersion<IntentGenerateBarcode> {
    @Override
    protected IntentGenerateBarcode instantiateTaskerIntent(Intent intent) {
        return new IntentGenerateBarcode(this, intent);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.config_generate_barcode;
    }

    @Override
    protected boolean isLite() {
        // Asked on each call, so a trial or licence that starts or ends takes effect without a
        // restart.
        return LiteVersionHelper.isLite(this);
    }
}
