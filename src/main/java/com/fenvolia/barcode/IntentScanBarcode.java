/*
 * Starts barcode scanning in one of three modes. Stop-bulk sends a broadcast, bulk opens a scan
 * activity and returns at once, and a single scan starts the scanner and blocks until a result
 * broadcast arrives. onActivityResult parses the scanner result and runs processScan, which
 * shortens the code in the lite version, matches it and writes global variables. It then
 * broadcasts the ScanResult that fire is waiting for. lastResult carries the matched message from
 * fire to fillLocalVarsAndValues and, optionally, to ScannedBarcodeHolder, where conditions read
 * it. The long-running service and activity classes are chosen by mode.
 */
package com.fenvolia.barcode;

import android.content.Context;
import android.content.Intent;

import app.barcode.BarcodeMessage;
import app.barcode.BarcodeMessageSource;
import app.barcode.LiteVersionHelper;
import app.barcode.ScannedBarcodeHolder;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common.tasker.BroadcastReceiverQuery;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;

import com.journeyapps.barcodescanner.ScanIntentResult;
import z4.ScanLauncher;

public class IntentScanBarcode extends IntentTaskerActionPlugin implements BarcodeMessageSource {
    public IntentScanBarcode(Context context) {
        super(context);
    }

    public IntentScanBarcode(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigScanBarcode.class;
    }

    @Override
    protected void addKeysToList() {
        addBooleanKey(R.string.config_BulkMode);
        addStringKey(R.string.config_BarcodePrefix);
        addBooleanKey(R.string.config_instant);
        addBooleanKey(R.string.config_message_single_regex);
        addBooleanKey(R.string.config_message_single_exact);
        addBooleanKey(R.string.config_message_single_case_insensitive);

        addStringKey(R.string.config_message_var);
        addStringKey(R.string.config_command_var);
        addStringKey(R.string.config_command_params_var);
        addStringKey(R.string.config_message_single);

        addBooleanKey(R.string.config_TriggerConditions);

        addBooleanKey(R.string.config_StopBulkMode);
        addBooleanKey(R.string.config_FrontCamera);
    }

    /**
     * Set only by the single-scan path; null until a scan result arrives, and null again if a
     * result has no payload.
     */
    private BarcodeMessage lastResult = null;

    @Override
    public ActionFireResult fire() {
        LiteVersionHelper.showLiteNotice(context);
        // Stop-bulk is checked first, so it wins when bulk mode is also set.
        if (isStopBulkMode()) {
            Util.sendBroadcast(context, "ACTION_STOP_BULK");
            return new ActionFireResult();
        } else {
            ScanLauncher scanLauncher = new ScanLauncher(context);
            Boolean isBulkMode = isBulkMode();
            Boolean frontCamera = isFrontCamera();
            // The intent is built in both scan modes but only the bulk branch uses it; the single
            // branch starts scanning through startScan.
            Intent barcodeIntent = scanLauncher.createScanIntent(isBulkMode, frontCamera, getBarcodePrefix());
            if (isBulkMode) {
                // Starting an activity from a context that isn't an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                barcodeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                barcodeIntent.setClass(context, ActivityScanBarcodeNew.class);
                context.startActivity(barcodeIntent);
                // Bulk mode reports an empty result immediately; scanning continues in the
                // activity.
                return new ActionFireResult();
            } else {
                scanLauncher.startScan(isBulkMode, frontCamera, getBarcodePrefix());

                // Waits for the result that onActivityResult broadcasts
                ScanResult scanResult = Util.waitForBroadcastResult(context, "com.example.autobarcode.ACTION_SCAN_CODE", ScanResult.class);
                // A missing broadcast becomes a "noresult" failure, so the caller always gets a
                // result object.
                if (scanResult == null)
                    scanResult = new ScanResult(false, "noresult", "No result");
                lastResult = scanResult.getPayload();
                // Publishing to the holder only when trigger conditions is on is what lets
                // condition plugins see this scan.
                if (isTriggerConditions() && lastResult != null)
                    ScannedBarcodeHolder.publishBarcode(context, lastResult);
                return scanResult;
            }
        }
    }

    public String getBarcodePrefix() {
        return getTaskerValue(R.string.config_BarcodePrefix);
    }

    @Override
    public String getWholeMessage() {
        String message = getTaskerValue(R.string.config_message_var);
        if (message == null) message = LiteVersionHelper.getDefaultMessageVar(context);
        if (message == null) message = "abmessage";
        return message;
    }

    @Override
    public String getCommand() {
        String command = getTaskerValue(R.string.config_command_var);
        if (command == null) command = LiteVersionHelper.getDefaultCommandVar(context);
        if (command == null) command = "abcomm";
        return command;
    }

    @Override
    public String getParams() {
        String params = getTaskerValue(R.string.config_command_params_var);
        if (params == null) params = LiteVersionHelper.getDefaultParamsVar(context);
        if (params == null) params = "abpar";
        return params;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localVars) {
        // Nothing is written before a single scan has produced a payload.
        if (lastResult == null) return;
        String messageVar = getWholeMessage();
        String commandVar = getCommand();
        String paramsVar = getParams();
        fillLocalVarsAndValues(lastResult.getMessage(), localVars, messageVar, commandVar, paramsVar);
    }

    @Override
    public Class<?> getLongRunningServiceClass() {
        // Bulk and stop-bulk run in the service; a single scan runs with the activity returned by
        // getLongRunningActivityClass.
        if (isBulkMode() || isStopBulkMode())
            return ServiceLongRunningTaskerActionAutoBarcode.class;
        else
            return null;
    }

    @Override
    public Class<?> getLongRunningActivityClass() {
        // When bulk is off this returns ActivityScanCode even if stop-bulk is set.
        if (!isBulkMode())
            return ActivityScanCode.class;
        else
            return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result or empty contents becomes a "noscan" failure.
        ScanIntentResult result = ScanLauncher.parseActivityResult(requestCode, resultCode, data);
        ScanResult scanResult;
        try {
            if (result != null && result.getContents() != null) {
                scanResult = processScan(result.getContents());
            } else {
                scanResult = new ScanResult(false, "noscan", "Barcode not scanned");
            }
        } catch (Exception e) {
            // Any exception during processing still becomes a result, so the broadcast below is
            // always sent and fire is not left waiting.
            scanResult = new ScanResult(e);
        }
        // This action name must match the one fire waits on.
        Util.sendBroadcastWithPayload(context, "com.example.autobarcode.ACTION_SCAN_CODE", scanResult);
    }

    private ScanResult processScan(String scannedCode) {
        String input = scannedCode;
        // In the lite version codes longer than three characters are cut to their first three;
        // "ABCDEF" becomes "ABC".
        if (LiteVersionHelper.isLite(context) && input != null && input.length() > 3) {
            input = input.substring(0, 3);
            LiteVersionHelper.showToast(context, "Lite Version: QR code truncated to "+input);
        }
        String singleMessage = getSingleMessage();
        boolean matched = Util.matchesMessage(context, input, singleMessage, "$!41231l&%2k31", isExact(), isCaseInsensitive(), isRegex());
        if (matched) {
            setExtraStringBlurb();
            LiteVersionHelper.notifyConditionMatched(context, getExtraStringBlurb());
            // The variable names here come from the LiteVersionHelper defaults, not from
            // getWholeMessage and the other getters.
            String messageVar = LiteVersionHelper.getDefaultMessageVar(context);
            String paramsVar = LiteVersionHelper.getDefaultParamsVar(context);
            String commandVar = LiteVersionHelper.getDefaultCommandVar(context);
            final HashMap<String, String> localVars = new HashMap<>();
            fillLocalVarsAndValues(input, localVars, messageVar, commandVar, paramsVar);
            // Global variables are updated here, before the result reaches fire.
            com.fenvolia.common.tasker.Util.updateGlobalVars(context, localVars);

            // The payload pairs the matched text with the configured prefix.
            return new ScanResult(new BarcodeMessage(input, getBarcodePrefix()));
        } else {
            return new ScanResult(false, "nomatch", "Barcode not matched");
        }
    }

    protected String getMessageLabel() {
        // The label starts with the message or "All Messages" and then appends each scan setting.
        StringBuilder label = new StringBuilder(String.format("%s", getSingleMessage() == null ? "All Messages" : getSingleMessage()));
        appendIfNotNull(label, getString(R.string.frontcamera), isFrontCamera());
        appendIfNotNull(label, getString(R.string.barcodeprefix), getBarcodePrefix());
        appendIfNotNull(label, "Trigger Conditions", isTriggerConditions());
        appendIfNotNull(label, getString(R.string.bulkmode), isBulkMode());
        appendIfNotNull(label, getString(R.string.stopbulkmode), isStopBulkMode());
        return label.toString();
    }

    public static String instantShowKey = "showinst2";

    public Boolean isStopBulkMode() {
        return getTaskerValue(R.string.config_StopBulkMode, false);
    }

    public String getSingleMessage() {
        return getTaskerValue(R.string.config_message_single);
    }

    public Boolean isBulkMode() {
        return getTaskerValue(R.string.config_BulkMode, false);
    }

    public Boolean isFrontCamera() {
        return getTaskerValue(R.string.config_FrontCamera, false);
    }

    public void setTriggerConditions(Boolean triggerConditions) {
        // A null argument throws NullPointerException when it is unboxed.
        setTaskerValue(R.string.config_TriggerConditions, triggerConditions.booleanValue());
    }

    public Boolean isTriggerConditions() {
        return getTaskerValue(R.string.config_TriggerConditions, false);
    }

    public boolean isCaseInsensitive() {
        return getTaskerValue(R.string.config_message_single_case_insensitive, false);
    }

    public boolean isExact() {
        return getTaskerValue(R.string.config_message_single_exact, false);
    }

    public boolean isRegex() {
        return getTaskerValue(R.string.config_message_single_regex, false);
    }

    @Override
    public void setExtraStringBlurb() {
        String label = getMessageLabel();
        if (isRegex()) label += " (regex)";
        if (isCaseInsensitive()) label += " (case ins)";
        if (isExact()) label += " (exact)";
        super.setExtraStringBlurb(label);
    }

    @Override
    public int isOrderedBroadcastRequired() {
        return 100000;
    }

    /**
     * Typed result that carries a BarcodeMessage payload through the broadcast between
     * onActivityResult and fire. Its constructors cover a coded failure, an exception, an empty
     * result and a payload.
     */
    public static class ScanResult extends ActionFireResultPayload<BarcodeMessage> {
        public ScanResult(Boolean success, String error, String errorMessage) {
            super(success, error, errorMessage);
        }

        public ScanResult(Exception e) {
            super(e);
        }

        public ScanResult() {
        }

        public ScanResult(BarcodeMessage payload) {
            super(payload);
        }
    }

}
