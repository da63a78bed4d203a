package com.fenvolia.barcode;

import android.content.Intent;

/**
 * Tasker's config screen for the barcode event.
 */
public class ActivityConfigConditionTaskerBarcodeEvent extends ActivityConfigConditionTaskerBarcode {
    @Override
    protected IntentBarcode instantiateTaskerIntent(Intent intent) {
        // Only the intent type differs; the preferences and the lite test come from the condition
        // screen.
        return new IntentBarcodeEvent(this, intent);
    }
}
