/*
 * Gives the query receiver base two things: the condition factory that turns Tasker's intent into
 * the barcode event or condition, and the service that answers the query.
 */
package com.fenvolia.barcode;

import android.content.Context;

import app.barcode.BarcodeConditionPluginFactory;

import com.fenvolia.common.tasker.BroadcastReceiverQuery;

/**
 * Takes Tasker's QUERY_CONDITION for the barcode condition and event.
 */
public class BroadcastReceiverQueryBarcode extends BroadcastReceiverQuery {
    @Override
    protected BarcodeConditionPluginFactory getIntentFactory(Context context) {
        return new BarcodeConditionPluginFactory(context);
    }

    @Override
    protected Class<?> getQueryServiceClass() {
        // ServiceQueryBarcode uses the same factory, so both pick the same plug-in from one
        // intent.
        return ServiceQueryBarcode.class;
    }
}
