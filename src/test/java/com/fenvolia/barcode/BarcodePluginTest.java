/*
 * Robolectric tests that drive the barcode plug-in the way Tasker does, through TaskerHost: a
 * config screen is opened and filled to get a settings intent, the intent is fired or queried, and
 * the result code and variables are checked. A scan test has to call fire, then answerScan, then
 * awaitFireResult, because answerScan waits for the scan screen that the fired service starts.
 * Each test gets a fresh TaskerHost and overlay permission from setUp, and can take either away.
 */
package com.fenvolia.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.TestWait;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.barcode.BarcodeMessage;
import app.barcode.ScannedBarcodeHolder;
import qrserver.QrServer;

@RunWith(RobolectricTestRunner.class)
public class BarcodePluginTest {
    /**
     * Edit actions that Tasker sends to open a config screen: one for actions (settings) and one
     * for conditions and events.
     */
    private static final String EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    private static final String EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
    /**
     * The same application instance that TaskerHost and the plug-in use, so preferences and the
     * published barcode are shared with them.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TaskerHost tasker;

    @Before
    public void setUp() {
        // Granted by default because a scan fails without it; the overlay test below turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        // A new host per test registers its receivers again and starts with no fire result.
        tasker = new TaskerHost();
    }

    /**
     * Filters by a single message, stores the code in %code and turns trigger conditions on; a
     * null filter is passed to setText as it is.
     */
    private Intent configureScan(String filter) {
        return tasker.configure(ActivityConfigScanBarcode.class, EDIT_SETTING,
                R.string.config_message_single, filter, R.string.config_message_var, "code", R.string.config_TriggerConditions, true);
    }

    @Test
    public void scanIsMatchedCutToThreeCharactersInLiteAndSetsVariables() throws Exception {
        // The blurb Tasker shows starts with the filter text.
        Intent setting = configureScan("ABC");
        assertTrue(setting.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB).startsWith("ABC"));

        tasker.fire(setting);
        // In the lite build the code "ABC123=:=on" matches the filter "ABC" but is cut to its
        // first three characters, "ABC", both in %code and in the published message.
        tasker.answerScan("ABC123=:=on");
        TaskerHost.Result result = tasker.awaitFireResult();
        assertEquals(TaskerPlugin.Setting.RESULT_CODE_OK, (int) result.code);
        assertEquals("ABC", result.get("%code"));
        assertEquals("ABC", ScannedBarcodeHolder.getCurrentMessage(context));
        // The match also sets Tasker's global variables from the scanned code.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
                "%ABMESSAGE".equals(intent.getStringExtra("varname")) && "ABC".equals(intent.getStringExtra("varvalue"))));
    }

    @Test
    public void fullVersionKeepsTheWholeCodeAndSplitsCommandAndParams() throws Exception {
        // Marks the full version as bought, which lifts the three-character cut.
        com.fenvolia.common.billing.Util.setFullBought(context, true);
        // The licence is rechecked once its cache is 10 s old; Robolectric's clock starts at 1970.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // The filter "ABC1" matches "ABC123=:=on"; the full code is kept and split at "=:=" into
        // command "ABC123" and parameter "on".
        tasker.fire(configureScan("ABC1"));
        tasker.answerScan("ABC123=:=on");
        TaskerHost.Result result = tasker.awaitFireResult();
        assertEquals("ABC123=:=on", result.get("%code"));
        assertEquals("ABC123", result.get("%abcomm"));
        assertEquals("on", result.get("%abpar"));
    }

    @Test
    public void unmatchedAndCancelledScansFailWithTheirError() throws Exception {
        // "XYZ" does not match "ABC123", so the action fails and %err is "nomatch".
        tasker.fire(configureScan("XYZ"));
        tasker.answerScan("ABC123");
        TaskerHost.Result unmatched = tasker.awaitFireResult();
        assertEquals(TaskerPlugin.Setting.RESULT_CODE_FAILED, (int) unmatched.code);
        assertEquals("nomatch", unmatched.get("%err"));

        // With no filter and a cancelled scan (null code) the error is "noscan" instead.
        tasker.fire(configureScan(null));
        tasker.answerScan(null);
        assertEquals("noscan", tasker.awaitFireResult().get("%err"));
    }

    @Test
    public void bulkModeScansUntilStopBulkMode() throws Exception {
        // Bulk mode answers OK at once and leaves its scan screen running for further codes.
        tasker.fire(tasker.configure(ActivityConfigScanBarcode.class, EDIT_SETTING, R.string.config_BulkMode, true));
        assertEquals(TaskerPlugin.Setting.RESULT_CODE_OK, (int) tasker.awaitFireResult().code);
        // The started bulk screen is built by hand because Robolectric does not launch started
        // activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityScanBarcodeNew bulk = Robolectric.buildActivity(ActivityScanBarcodeNew.class, started).create().get();
        // Each bulk scan is published like a single one: "XYZ789" is cut to "XYZ" in the lite
        // build.
        bulk.onScanned("XYZ789");
        assertEquals("XYZ", ScannedBarcodeHolder.getCurrentMessage(context));

        // Firing stop-bulk-mode finishes the running bulk screen.
        tasker.fire(tasker.configure(ActivityConfigScanBarcode.class, EDIT_SETTING, R.string.config_StopBulkMode, true));
        tasker.awaitFireResult();
        assertTrue(bulk.isFinishing());
    }

    @Test
    public void withoutTheOverlayPermissionTheScanFailsAndTheNoticeIsPosted() throws Exception {
        // Without overlay permission the scan cannot be shown, so the action fails.
        ShadowSettings.setCanDrawOverlays(false);
        tasker.fire(configureScan(null));
        assertEquals(TaskerPlugin.Setting.RESULT_CODE_FAILED, (int) tasker.awaitFireResult().code);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice may be posted after the result arrives, so it is polled for by its title.
        TestWait.until(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(notification -> "Android 10 Overlay Permission".equals(notification.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void generateDownloadsTheQrImageFromTheLocalServer() throws Exception {
        // Port 0 lets the system pick a free port; getUrl reports the real one, and the try block
        // closes the server afterwards.
        try (QrServer server = new QrServer(0)) {
            // Points the plug-in at the local server instead of a public one.
            BooleanPrefs.setString(context, "qrServerUrl", server.getUrl());
            Intent setting = tasker.configure(ActivityConfigGenerateBarcode.class, EDIT_SETTING,
                    R.string.config_GenerateBarcodeText, "hello world", R.string.config_GenerateBarcodeSize, "120", R.string.config_GenerateBarcodeDownload, true);
            tasker.fire(setting);
            TaskerHost.Result result = tasker.awaitFireResult();
            assertEquals(TaskerPlugin.Setting.RESULT_CODE_OK, (int) result.code);
            // The size "120" becomes "120x120" and the space in "hello world" is form-encoded as
            // "+".
            assertEquals(server.getUrl() + "?size=120x120&data=hello+world", result.get("%aburl"));
            byte[] png = Files.readAllBytes(new File(result.get("%abfile")).toPath());
            // Bytes 1 to 3 of every PNG file spell "PNG", so this checks that a real PNG image was
            // saved to %abfile.
            assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        }
    }

    @Test
    public void conditionIsSatisfiedWhenTheLastScanMatches() throws Exception {
        // A case-insensitive regex "^ab" that should match any code starting with ab in either
        // case.
        Intent condition = tasker.configure(ActivityConfigConditionTaskerBarcode.class, EDIT_CONDITION,
                R.string.config_message_single, "^ab", R.string.config_message_single_regex, true, R.string.config_message_single_case_insensitive, true);
        // Publishing stands in for a finished scan; the condition reads the last published code.
        ScannedBarcodeHolder.publishBarcode(context, new BarcodeMessage("ABC123", null));
        TaskerHost.Result satisfied = tasker.query(condition, null);
        // The test treats code 16 as satisfied and 17 as not satisfied.
        assertEquals(16, (int) satisfied.code);
        assertEquals("ABC123", satisfied.get("%abmessage"));

        // An exact filter needs the whole code.
        Intent exact = tasker.configure(ActivityConfigConditionTaskerBarcode.class, EDIT_CONDITION,
                R.string.config_message_single, "ABC", R.string.config_message_single_exact, true);
        // An exact filter "ABC" against "ABC123" is not satisfied.
        assertEquals(17, (int) tasker.query(exact, null).code);

        // Once "XYZ" is the last code, the regex condition that matched before is no longer
        // satisfied.
        ScannedBarcodeHolder.publishBarcode(context, new BarcodeMessage("XYZ", null));
        assertEquals(17, (int) tasker.query(condition, null).code);
    }

    @Test
    public void theConditionsInstantOptionReachesTasker() {
        // The extra that Tasker reads for the instant option.
        String notRestore = "net.dinglisch.android.tasker.EXTRA_NSR_DEPRECATED";
        // With instant on the extra is true; with instant off it is left out entirely rather than
        // set to false.
        assertTrue(tasker.configure(ActivityConfigConditionTaskerBarcode.class, EDIT_CONDITION, R.string.config_instant, true).getBooleanExtra(notRestore, false));
        assertFalse(tasker.configure(ActivityConfigConditionTaskerBarcode.class, EDIT_CONDITION, R.string.config_instant, false).hasExtra(notRestore));
    }

    @Test
    public void eventFiresOnlyForTheRequestedQuery() throws Exception {
        // An event with no settings changed from its defaults.
        Intent event = tasker.configure(ActivityConfigConditionTaskerBarcodeEvent.class, EDIT_CONDITION);
        // A query without pass-through data, as Tasker sends on its own, is not satisfied.
        assertEquals(17, (int) tasker.query(event, null).code);
        // Publishing makes the plug-in send REQUEST_QUERY, whose pass-through data TaskerHost
        // records.
        ScannedBarcodeHolder.publishBarcode(context, new BarcodeMessage("ABC123", null));
        // Only a query that carries that same pass-through data is satisfied.
        assertEquals(16, (int) tasker.query(event, tasker.getRequestedPassThrough()).code);
    }
}
