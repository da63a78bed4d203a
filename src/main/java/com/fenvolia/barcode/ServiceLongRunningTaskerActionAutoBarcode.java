/*
 * Long-running service for the barcode actions. It supplies a BarcodeActionPluginFactory to build
 * plugin objects and sends exceptions raised by the base service to LiteVersionHelper.reportError.
 */
package com.fenvolia.barcode;

import android.content.Context;

import app.barcode.BarcodeActionPluginFactory;
import app.barcode.LiteVersionHelper;

import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

public class ServiceLongRunningTaskerActionAutoBarcode extends ServiceLongRunningTaskerAction {
    @Override
    protected BarcodeActionPluginFactory getIntentFactory(Context context) {
        return new BarcodeActionPluginFactory(context);
    }

    @Override
    protected void notifyException(Exception e) {
        LiteVersionHelper.reportError(context, e);
    }
}
