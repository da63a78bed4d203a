/*
 * Gives the Tasker receiver base two things: the action factory that turns a fired intent into a
 * generate or scan plug-in, and the service that runs it.
 */
package com.fenvolia.barcode;

import android.content.Context;

import app.barcode.BarcodeActionPluginFactory;

import com.fenvolia.common.tasker.BroadcastReceiverTasker;

/**
 * Takes Tasker's FIRE_SETTING for the scan and generate actions.
 */
public class BroadcastReceiverFireBarcode extends BroadcastReceiverTasker {
    @Override
    protected BarcodeActionPluginFactory getIntentFactory(Context context) {
        return new BarcodeActionPluginFactory(context);
    }

    @Override
    protected Class<?> getFireServiceClass() {
        // ServiceFireBarcode uses the same factory, so the receiver and the service build the same
        // plug-in from one intent.
        return ServiceFireBarcode.class;
    }
}
