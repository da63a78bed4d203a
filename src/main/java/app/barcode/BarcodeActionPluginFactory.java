package app.barcode;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.barcode.IntentGenerateBarcode;
import com.fenvolia.barcode.IntentScanBarcode;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Makes the scan or the generate action from the intent Tasker fires, by the action class its
 * settings name.
 */
public class BarcodeActionPluginFactory extends IntentTaskerPluginFactory<IntentTaskerActionPlugin> {
    public BarcodeActionPluginFactory(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerActionPlugin get(Intent intent) {
        // Compares from the constant class name, so a null class name from the intent falls
        // through to the scan action.
        if (IntentGenerateBarcode.class.getName().equals(IntentTaskerPlugin.getPluginClassName(intent))) {
            return new IntentGenerateBarcode(context, intent);
        }
        // Any other or missing class name gives the scan action.
        return new IntentScanBarcode(context, intent);
    }
}
