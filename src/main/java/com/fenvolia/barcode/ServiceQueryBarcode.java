/*
 * Gives the query service base the factory that turns each query intent into an IntentBarcodeEvent
 * when the intent names that class, or else an IntentBarcode.
 */
package com.fenvolia.barcode;

import android.content.Context;

import app.barcode.BarcodeConditionPluginFactory;

import com.fenvolia.common.tasker.IntentServiceQuery;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Answers Tasker's queries of the barcode condition and event.
 */
public class ServiceQueryBarcode extends IntentServiceQuery {
    @Override
    protected IntentTaskerPluginFactory<IntentTaskerConditionPlugin> getIntentFactory(Context context) {
        // A new factory on each call, bound to the context the base passes in.
        return new BarcodeConditionPluginFactory(context);
    }
}
