/*
 * Builds a QR image URL from the configured text and size and, if download is on, saves the image
 * to a file. fire records the URL, and any saved path, in lastReceivedUpdate, which
 * getLastReceivedUpdate hands back to the base action. getVarNamePrefix supplies "ab" to the base
 * action. The server address comes from getQrServerUrl, so one setting redirects every generated
 * URL.
 */
package com.fenvolia.barcode;

import android.content.Context;
import android.content.Intent;

import app.barcode.BarcodeVariables;
import app.barcode.LiteVersionHelper;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.CommonExtensionsKt;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import callbacks.Callback;

public class IntentGenerateBarcode extends IntentTaskerActionPlugin {
    public IntentGenerateBarcode(Context context) {
        super(context);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_GenerateBarcodeText);
        addBooleanKey(R.string.config_GenerateBarcodeDownload);
        addStringKey(R.string.config_GenerateBarcodeSize);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBuilder) {
        // Text, size and download entries come before whatever the base class appends.
        appendIfNotNull(stringBuilder, "Text", getText());
        appendIfNotNull(stringBuilder, "Size", getSize());
        appendIfNotNull(stringBuilder, "Download", isDownloadEnabled());
        super.appendToStringBlurb(stringBuilder);
    }

    public IntentGenerateBarcode(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigGenerateBarcode.class;
    }

    @Override
    protected String getVarNamePrefix() {
        return "ab";
    }

    @Override
    protected BarcodeVariables getLastReceivedUpdate() {
        return lastReceivedUpdate;
    }

    /**
     * Stays null until a fire with text builds a URL. A later fire with null text keeps the
     * previous value.
     */
    BarcodeVariables lastReceivedUpdate = null;

    @Override
    public ActionFireResult fire() {
        String text = getText();
        // With no text nothing is generated, yet the action still reports success.
        if (text != null) {
            // 300 is the default passed to Util.parseInt for an unset or unusable size. The image
            // is square: "250" becomes "250x250".
            int size = Util.parseInt(getSize(), 300);
            String sizeString = size + "x" + size;
            // The text is URL-encoded so characters such as spaces or "&" don't break the query
            // string.
            String url = getQrServerUrl(context) + "?size=" + sizeString + "&data=" + CommonExtensionsKt.urlEncode(text);

            lastReceivedUpdate = new BarcodeVariables();
            lastReceivedUpdate.setBarcodeUrl(url);

            if (isDownloadEnabled()) {
                // The failure callback only logs a message; the null-path check below decides the
                // action result.
                String path = FileUtils.downloadFile(context, url, "AutoBarcode", "barcode.png", new Callback<Exception>() {
                    @Override
                    public void run(Exception e) {
                        LiteVersionHelper.logBarcodeScanned(IntentGenerateBarcode.this.context, "Couldn't download barcode. Check your internet connection");
                    }
                });
                // On failure lastReceivedUpdate already holds the URL but no path.
                if (path == null)
                    return new ActionFireResult(false, "cantdownload", "Couldn't download barcode. Check your internet connection");
                lastReceivedUpdate.setBarcodePath(path);
            }
        }
        return new ActionFireResult(true);
    }

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoBarcode.class;
    }

    /**
     * The QR image server; the "qrServerUrl" setting points the action at another one, such as a
     * local server.
     */
    static String getQrServerUrl(Context context) {
        // Any non-null setting replaces the default whole, so it must be the full endpoint the
        // query is appended to.
        String url = BooleanPrefs.getString(context, "qrServerUrl");
        return url != null ? url : "https://api.qrserver.com/v1/create-qr-code/";
    }

    public Boolean isDownloadEnabled() {
        // Defaults to false when unset.
        return getTaskerValue(R.string.config_GenerateBarcodeDownload, false);
    }

    public String getSize() {
        return getTaskerValue(R.string.config_GenerateBarcodeSize);
    }

    public String getText() {
        return getTaskerValue(R.string.config_GenerateBarcodeText);
    }
}
