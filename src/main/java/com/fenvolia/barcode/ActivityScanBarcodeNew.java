package com.fenvolia.barcode;

import android.app.Activity;
import android.os.Bundle;

import app.barcode.BarcodeMessage;
import app.barcode.LiteVersionHelper;
import app.barcode.ScannedBarcodeHolder;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.Util;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import z4.ScanLauncher;

/**
 * Bulk mode: scans code after code and hands each to the barcode conditions, until the stop bulk
 * mode action runs.
 */
public class ActivityScanBarcodeNew extends Activity {
    private DecoratedBarcodeView barcodeView;
    private String lastScanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bulk);
        barcodeView = findViewById(R.id.barcodeView);
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(result -> onScanned(result.getText()));
        // Closes the scanner when the stop broadcast arrives.
        Util.runOnBroadcast(this, "ACTION_STOP_BULK", this::finish);
    }

    /**
     * A code held in front of the camera is read again and again; it counts once until another
     * code comes. The lite version cuts it as the single scan does.
     */
    void onScanned(String text) {
        // Only a change of code publishes: reads A, A, B, A publish A, B, A.
        if (text == null || text.equals(lastScanned)) return;
        lastScanned = text;
        // The prefix extra may be absent, in which case the message carries null.
        ScannedBarcodeHolder.publishBarcode(this, new BarcodeMessage(LiteVersionHelper.cutForLite(this, text), getIntent().getStringExtra(ScanLauncher.EXTRA_PREFIX)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        // The camera is paused before the activity pauses, so it is released even if the screen
        // does not return.
        barcodeView.pause();
        super.onPause();
    }
}
