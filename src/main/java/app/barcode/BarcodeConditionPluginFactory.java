/*
 * Picks which condition plug-in handles an intent from a Tasker query. It builds an
 * IntentBarcodeEvent when the intent names that class, and an IntentBarcode otherwise.
 */
package app.barcode;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.barcode.IntentBarcode;
import com.fenvolia.barcode.IntentBarcodeEvent;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Makes the barcode condition or the barcode event from the intent of Tasker's query.
 */
public class BarcodeConditionPluginFactory extends IntentTaskerPluginFactory<IntentTaskerConditionPlugin> {
    public BarcodeConditionPluginFactory(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerConditionPlugin get(Intent intent) {
        // String.equals is false for a null or unknown class name, so every intent that is not the
        // event falls through to the plain condition.
        if (IntentBarcodeEvent.class.getName().equals(IntentTaskerPlugin.getPluginClassName(intent))) {
            return new IntentBarcodeEvent(context, intent);
        }
        // This default also covers intents saved without a plugin class name.
        return new IntentBarcode(context, intent);
    }
}
