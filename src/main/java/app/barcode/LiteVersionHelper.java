package app.barcode;

import android.content.Context;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.retrofit.direct.DirectPurchaseKt;
import com.fenvolia.trial.UtilTrial;

/**
 * What differs in the lite version, and the app's default variable names and log.
 */
public class LiteVersionHelper {
    private static final String LOG_CATEGORY = "Barcode";
    /** The full version's Play licensing key (base64), from the Play Console. */
    public static final String PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    public static final String FULL_VERSION_PACKAGE = "com.fenvolia.barcode";

    /**
     * The direct build, sold with license keys instead of through Play, is chosen by the
     * "directPurchase" setting.
     */
    public static boolean isDirect(Context context) {
        // Reads the "directPurchase" setting on each call, so a change takes effect at the next
        // check.
        return BooleanPrefs.getBoolean(context, "directPurchase");
    }

    /**
     * Lite unless a trial is running, AutoApps, the in-app purchase or the full version app
     * licenses it (see billing.Util.isLite), or, in the direct build, the licence server
     * validated a key.
     */
    public static boolean isLite(Context context) {
        // A running trial wins before any licence lookup is made.
        if (UtilTrial.isInTrialPeriod()) return false;
        // The direct build's licence result is read from the last check made; no new check runs
        // here.
        if (isDirect(context) && DirectPurchaseKt.getDirectPurchase().getLastLicenseCheck()) return false;
        return com.fenvolia.common.billing.Util.isLite(context, true, PUBLIC_KEY, FULL_VERSION_PACKAGE, PUBLIC_KEY);
    }

    /**
     * In the lite version a code longer than 3 characters keeps its first 3, e.g. "ABCDEF" gives
     * "ABC".
     */
    public static String cutForLite(Context context, String code) {
        // The lite check runs first, so the full version never truncates; codes of 3 characters or
        // fewer pass unchanged.
        if (!isLite(context) || code.length() <= 3) return code;
        // A toast is shown on every truncation, once per scanned code in bulk mode.
        showToast(context, "Lite Version: QR code truncated to " + code.substring(0, 3));
        return code.substring(0, 3);
    }

    public static void showLiteNotice(Context context) {
        if (isLite(context)) showToast(context, context.getString(R.string.lite_notice));
    }

    public static void showToast(Context context, String text) {
        Util.showToast(context, text);
    }

    public static String getDefaultMessageVar(Context context) {
        return context.getString(R.string.default_message_var);
    }

    public static String getDefaultCommandVar(Context context) {
        return context.getString(R.string.default_command_var);
    }

    public static String getDefaultParamsVar(Context context) {
        return context.getString(R.string.default_params_var);
    }

    /**
     * All barcode log lines share one category, so they appear together in the log tabs.
     */
    public static void notifyConditionMatched(Context context, String blurb) {
        ActivityLogTabs.addLog(context, "Matched: " + blurb, LOG_CATEGORY);
    }

    public static void logBarcodeScanned(Context context, String message) {
        ActivityLogTabs.addLog(context, message, LOG_CATEGORY);
    }

    public static void reportError(Context context, Exception e) {
        Util.handleException(context, e);
    }
}
