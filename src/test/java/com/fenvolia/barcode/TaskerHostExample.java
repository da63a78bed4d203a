/*
 * Prints, for the generate action, the scan action and the barcode condition, the blurb and
 * settings bundle that configuring gives, and then what firing or querying returns. The system
 * properties filter and code replace the defaults "ABC" and "ABC123". It has no assertions, so it
 * shows the plug-in's answers rather than checking them.
 */
package com.fenvolia.barcode;

import android.content.Intent;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import qrserver.QrServer;

/**
 * The README's example: Tasker's part, played by TaskerHost. It configures and fires the generate
 * action against the local QR server, the scan action with the code given as -Dcode, and queries
 * the barcode condition, printing what Tasker would get back.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerHostExample {
    @Test
    public void run() throws Exception {
        // The scan action fails without overlay permission, so it is granted before anything is
        // fired.
        ShadowSettings.setCanDrawOverlays(true);
        TaskerHost tasker = new TaskerHost();
        // The server is only needed for the generate step and is closed before the scan.
        try (QrServer server = new QrServer(0)) {
            // Sends the generate action's downloads to the local server.
            BooleanPrefs.setString(RuntimeEnvironment.getApplication(), "qrServerUrl", server.getUrl());
            Intent generate = tasker.configure(ActivityConfigGenerateBarcode.class, "com.twofortyfouram.locale.intent.action.EDIT_SETTING",
                    R.string.config_GenerateBarcodeText, "Hello Tasker", R.string.config_GenerateBarcodeDownload, true);
            print("Generate barcode", generate);
            tasker.fire(generate);
            // Waits for the completion broadcast before moving on, so the outputs of the steps do
            // not interleave.
            System.out.println("  fired: " + TaskerHost.describe(tasker.awaitFireResult()));
        }
        // The same filter property is used again for the condition below, so both steps test one
        // filter.
        Intent scan = tasker.configure(ActivityConfigScanBarcode.class, "com.twofortyfouram.locale.intent.action.EDIT_SETTING",
                R.string.config_message_single, System.getProperty("filter", "ABC"), R.string.config_TriggerConditions, true);
        print("Scan barcode", scan);
        tasker.fire(scan);
        // Must come after fire, because answerScan waits for the scan screen that the fired
        // service starts.
        tasker.answerScan(System.getProperty("code", "ABC123"));
        System.out.println("  fired: " + TaskerHost.describe(tasker.awaitFireResult()));

        Intent condition = tasker.configure(ActivityConfigConditionTaskerBarcode.class, "com.twofortyfouram.locale.intent.action.EDIT_CONDITION",
                R.string.config_message_single, System.getProperty("filter", "ABC"));
        print("Barcode condition", condition);
        // The condition is queried after the scan, so it is checked against the code that the scan
        // published.
        System.out.println("  queried: " + TaskerHost.describe(tasker.query(condition, null)));
    }

    private static void print(String name, Intent setting) {
        // Newlines in the blurb become "; " so that each setting prints on one line.
        System.out.println(name + ": blurb \"" + setting.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB).replace("\n", "; ")
                + "\", settings " + setting.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE));
    }
}
