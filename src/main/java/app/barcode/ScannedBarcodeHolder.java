package app.barcode;

import android.content.Context;

import com.fenvolia.barcode.ActivityConfigConditionTaskerBarcode;
import com.fenvolia.barcode.ActivityConfigConditionTaskerBarcodeEvent;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * The last scanned code, kept for the barcode condition; publishing one asks Tasker to query the
 * condition and raises the barcode event.
 */
public class ScannedBarcodeHolder {
    private static final String KEY_CURRENT_MESSAGE = "barcodeCurrentMessage";

    public static void publishBarcode(Context context, BarcodeMessage message) {
        // The code is stored before the query requests go out, so a condition queried at once
        // reads the new code.
        BooleanPrefs.setString(context, KEY_CURRENT_MESSAGE, message.getMessage());
        LiteVersionHelper.logBarcodeScanned(context, "Scanned: " + message.getMessage());
        IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigConditionTaskerBarcode.class);
        // The event gets the whole message, prefix included, in its bundle rather than from the
        // stored value.
        IntentTaskerPlugin.RequestQuery(context, ActivityConfigConditionTaskerBarcodeEvent.class, Util.toJsonBundle(message));
    }

    public static String getCurrentMessage(Context context) {
        return BooleanPrefs.getString(context, KEY_CURRENT_MESSAGE);
    }
}
