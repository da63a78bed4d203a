package app.barcode;

import android.content.Context;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;

/**
 * What differs in the lite version, and the app's default variable names and log.
 */
public class LiteVersionHelper {
    private static final String LOG_CATEGORY = "Barcode";

    /**
     * Lite until the full version is bought.
     */
    public static boolean isLite(Context context) {
        return com.fenvolia.common.billing.Util.isLiteDirect(context);
    }

    /**
     * In the lite version a code longer than 3 characters keeps its first 3, e.g. "ABCDEF" gives
     * "ABC".
     */
    public static String cutForLite(Context context, String code) {
        if (!isLite(context) || code.length() <= 3) return code;
        showToast(context, "Lite Version: QR code truncated to " + code.substring(0, 3));
        return code.substring(0, 3);
    }

    public static void showLiteNotice(Context context) {
        if (isLite(context)) showToast(context, context.getString(R.string.lite_notice));
    }

    public static void showToast(Context context, String text) {
        Util.showToast(context, text);
    }

    public static String getDefaultMessageLabel(Context context) {
        return context.getString(R.string.default_message_var);
    }

    public static String getDefaultMessageFallback(Context context) {
        return context.getString(R.string.default_command_var);
    }

    public static String getDefaultMessage(Context context) {
        return context.getString(R.string.default_params_var);
    }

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
