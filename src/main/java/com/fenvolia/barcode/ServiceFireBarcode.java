/*
 * Gives the fire service base the factory that turns each fired intent into an
 * IntentGenerateBarcode when the intent names that class, or else an IntentScanBarcode.
 */
package com.fenvolia.barcode;

import android.content.Context;

import app.barcode.BarcodeActionPluginFactory;

import com.fenvolia.common.tasker.IntentServiceFire;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Runs the fired scan and generate actions.
 */
public class ServiceFireBarcode extends IntentServiceFire {
    @Override
    protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context) {
        // A new factory on each call, bound to the context passed in.
        return new BarcodeActionPluginFactory(context);
    }
}
