package com.fenvolia.barcode;

import android.content.Context;

import app.barcode.BarcodeActionPluginFactory;

import com.fenvolia.common.tasker.ActivityLongRunningTaskerAction;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Hosts a single scan: the scan action starts the scanner from here and gets its result here.
 */
public class ActivityScanCode extends ActivityLongRunningTaskerAction {
    @Override
    protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context) {
        // Same factory as the fire receiver and service, so the same settings give the same
        // action.
        return new BarcodeActionPluginFactory(context);
    }
}
