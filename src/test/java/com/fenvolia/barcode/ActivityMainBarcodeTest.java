/*
 * Robolectric tests open the lite main settings screen and follow its entries through the screens
 * and dialogs they start: logs, help links, the about dialog, purchase, achievements and
 * leaderboards, ad consent, a trial signed in against a local trial server, and key entry against
 * a local license server. Helpers click preference rows as a touch would, wait for started intents
 * or titled alerts, and read notifications and summaries. Much of the work finishes on other
 * threads or later on the looper, so assertions poll with TestWait.until instead of reading once.
 */
package com.fenvolia.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.achievements.GoogleApiClientGamesGetter;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.achievements.activity.ActivityAchievementsList;
import com.fenvolia.achievements.activity.ActivityLeaderboards;
import com.fenvolia.achievements.activity.ActivityShareAchievement;
import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.TestWait;
import com.fenvolia.common.ads.ConsentStatus;
import com.fenvolia.common.billing.ActivityBuyFullVersion;
import com.fenvolia.common.billing.Inventory;
import com.fenvolia.common.gms.GoogleApiClientGetter;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.trial.UtilTrial;
import com.fenvolia.trial.activity.ActivityStartTrial;
import com.google.android.gms.auth.api.signin.LocalSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.achievement.Achievement;

import ads.AdConsent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Predicate;

import server.LicenseServer;
import server.TrialServer;

/**
 * The main screen as the launcher opens it, and each of its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainBarcodeTest {
    /**
     * Intents started from any context and notifications posted for the app are recorded on this
     * Application's shadow, which the helpers below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheGamesClientOfEarlierTests() throws Exception {
        // These statics keep the first context for the life of the process; every test has its
        // own Application, so each starts without them.
        reset(UtilAchievements.class, "achievements");
        reset(UtilAchievements.class, "leaderboards");
        reset(GoogleApiClientGamesGetter.class, "googleApiClient");
        reset(GoogleApiClientGetter.class, "googleApiClient");
    }

    /**
     * Clears a private static field by reflection; passing null as the target works only for
     * static fields, and a field name that doesn't exist throws and fails the setup.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static ActivityMainBarcode openMainScreen() {
        // setup drives create, start and resume, so the preference list and any startup dialogs
        // exist when this returns.
        return Robolectric.buildActivity(ActivityMainBarcode.class).setup().get();
    }

    /** Touches the entry in the screen's list, as the user does. */
    private static void click(PreferenceActivity activity, int keyId) {
        // The entry is looked up by its string resource used as the preference key.
        Preference preference = activity.findPreference(activity.getString(keyId));
        // The root adapter lists the screen's rows in the list view's order, so its position can
        // be clicked in the list and the screen's own item click handling runs.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // The adapter's item id is passed so the click listener sees the same id as for a
                // real tap.
                activity.getListView().performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        // A hidden or missing entry fails the test here instead of the click doing nothing.
        throw new AssertionError("no entry " + activity.getString(keyId));
    }

    /**
     * Drains the started-activity queue until an intent matching wanted is taken; non-matching
     * intents polled along the way are removed and later calls can't see them.
     */
    private Intent nextStarted(Predicate<Intent> wanted) throws Exception {
        // A one-element array lets the lambda store the match, as it may only capture effectively
        // final locals.
        Intent[] started = new Intent[1];
        TestWait.until(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && wanted.test(intent)) started[0] = intent;
            return started[0] != null;
        });
        return started[0];
    }

    private Intent nextStarted(String className) throws Exception {
        // Intents without a component, such as implicit view intents, never match a class name.
        return nextStarted(intent -> intent.getComponent() != null && className.equals(intent.getComponent().getClassName()));
    }

    private static String leaderboardText(Intent intent) throws Exception {
        ActivityLeaderboards screen = open(ActivityLeaderboards.class, intent);
        // The score is read from the first child of the content frame, and only once it has text,
        // since the screen fills it later.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TestWait.until(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private boolean unlocked(int achievementId) {
        // Reads the app's local record of unlocked achievements.
        return UtilAchievements.isAchievementUnlockedLocally(app, achievementId);
    }

    private Notification notificationTitled(String title) {
        // Gives the first posted notification whose title extra equals title, or null when none
        // does.
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) return notification;
        }
        return null;
    }

    private static String summary(PreferenceActivity activity, int keyId) {
        // A missing summary is turned into the text "null" rather than a null reference.
        return String.valueOf(activity.findPreference(activity.getString(keyId)).getSummary());
    }

    /**
     * Polls until the latest alert is showing and has the title; only the latest alert is checked,
     * so an older one with that title behind a newer dialog does not match.
     */
    private static AlertDialog alertTitled(String title) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        TestWait.until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) found[0] = dialog;
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean hasView(View view, Class<?> type) {
        // Depth-first search of the view tree for any view of the given type.
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasView(((ViewGroup) view).getChildAt(i), type)) return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensTheMainScreenWithItsEntriesAndTheTrialNotice() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that answers the launcher intent must be the main screen.
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(ActivityMainBarcode.class.getName(), found.activityInfo.name);

        ActivityMainBarcode activity = openMainScreen();
        assertEquals("Barcode Lite (v 1.0)", activity.getTitle().toString());
        for (int key : new int[]{R.string.setings_get_full, R.string.setings_start_trial, R.string.setings_open_tasker,
                R.string.setings_open_getting_started, R.string.setings_open_faq, R.string.config_logs,
                R.string.setings_ads_consent, R.string.settings_achievements, R.string.settings_leaderboards}) {
            // Each listed entry must exist; the entry's text is the failure message.
            assertNotNull(activity.getString(key), activity.findPreference(activity.getString(key)));
        }
        // The lite version explains the trial when it starts (a DialogInstructions).
        boolean trialNotice = false;
        // The trial notice need not be the latest dialog, so every shown dialog is scanned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            trialNotice |= "Start Trial".equals(String.valueOf(shadowOf(dialog).getTitle()));
        }
        assertTrue(trialNotice);
        // The score summary is filled later, so it is polled; no achievement is unlocked yet,
        // giving 0 of 40.
        TestWait.until(() -> "Current Score: 0 of 40".equals(summary(activity, R.string.settings_achievements)));
    }

    @Test
    public void logsOpensTheLogsScreenForTheLiteVersionAndUnlocksItsAchievement() throws Exception {
        ActivityMainBarcode activity = openMainScreen();
        click(activity, R.string.config_logs);
        Intent logs = nextStarted(ActivityLogTabs.class.getName());
        // The logs screen is told it runs for the lite version.
        assertTrue(logs.getBooleanExtra("EXTRA_IS_LITE", false));
        assertNotNull(open(ActivityLogTabs.class, logs).findViewById(com.fenvolia.common.MenuIds.listLogs));
        // The unlock and its notification come after the logs screen is started, so they are
        // polled.
        TestWait.until(() -> unlocked(R.string.achievement_logs));
        assertNotNull(notificationTitled("Log Reader"));
    }

    @Test
    public void helpEntriesOpenTaskerTheHelpPagesAndTheAboutDialog() throws Exception {
        ActivityMainBarcode activity = openMainScreen();
        click(activity, R.string.setings_open_tasker);
        // Tasker is not installed: its Play Store page opens.
        assertEquals("market://details?id=net.dinglisch.android.taskerm", shadowOf(app).getNextStartedActivity().getDataString());
        click(activity, R.string.setings_open_getting_started);
        assertEquals("http://devapps.example/barcode.lite", shadowOf(app).getNextStartedActivity().getDataString());
        click(activity, R.string.setings_open_faq);
        assertEquals("http://devapps.example/barcode.lite/faq/", shadowOf(app).getNextStartedActivity().getDataString());
        // Opening the FAQ unlocks the achievement titled Wise Guy, shown in a notification.
        TestWait.until(() -> notificationTitled("Wise Guy") != null);
        assertEquals("Achievement Unlocked!", notificationTitled("Wise Guy").extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        // The help menu item is fed straight to onOptionsItemSelected, as no options menu is
        // inflated here.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.config_help));
        assertEquals("About this Screen", String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    }

    @Test
    public void anUpdatedAppTellsSoOnTheMainScreen() throws Exception {
        // Storing an older version before the screen opens makes its start show the update alert.
        BooleanPrefs.setString(app, "lastRunVersion", "0.9");
        openMainScreen();
        AlertDialog updated = alertTitled("App Updated");
        assertEquals("Updated to version 1.0. Want to see what is new?", shadowOf(updated).getMessage().toString());
    }

    @Test
    public void buyingTheFullVersionEndsUnpaidAndTheAppStaysLite() throws Exception {
        ActivityMainBarcode activity = openMainScreen();
        click(activity, R.string.setings_get_full);
        // The positive button of the unlock choice starts the purchase screen, which is then
        // opened from its intent.
        alertTitled("Unlock options").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityBuyFullVersion buy = open(ActivityBuyFullVersion.class, nextStarted(ActivityBuyFullVersion.class.getName()));
        // The negative button of the trial alert on the purchase screen ends the purchase unpaid
        // and the screen finishes with a toast.
        alertTitled("Trial").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestWait.until(buy::isFinishing);
        assertEquals("Purchase not successful... Billing unavailable (stand-in).", ShadowToast.getTextOfLatestToast());
        assertTrue(com.fenvolia.common.billing.Util.isLiteDirect(app));
        // A newly opened main screen still offers the buy entry, as the app stays lite.
        assertNotNull(openMainScreen().findPreference(app.getString(R.string.setings_get_full)));
    }

    @Test
    public void aPurchaseFoundAtStartRemovesBuyAndTellsTheFullVersionIsUnlocked() throws Exception {
        // The inventory reports the full purchase for this test only; finally clears it so later
        // tests see none.
        Inventory.setPurchasedForTest("full", true);
        // The lite state is rechecked once its cache is 10 s old; Robolectric's clock starts at 1970.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        try {
            ActivityMainBarcode activity = openMainScreen();
            String buy = app.getString(R.string.setings_get_full);
            // The "islicensed" local broadcast reaches the screen, and the global one the receiver.
            TestWait.until(() -> activity.getPreferenceScreen().findPreference(buy) == null);
            TestWait.until(() -> notificationTitled("Full version unlocked!") != null);
            assertFalse(com.fenvolia.common.billing.Util.isLiteDirect(app));
        } finally {
            Inventory.setPurchasedForTest("full", false);
        }
    }

    @Test
    public void achievementsListSharesAnUnlockedOneAndLeaderboardsShowTheScore() throws Exception {
        ActivityMainBarcode activity = openMainScreen();
        click(activity, R.string.setings_open_faq);
        // The FAQ visit unlocks Wise Guy first, so the list below has one unlocked entry.
        TestWait.until(() -> unlocked(R.string.achievement_wise_guy));

        click(activity, R.string.settings_achievements);
        ActivityAchievementsList list = open(ActivityAchievementsList.class, nextStarted(ActivityAchievementsList.class.getName()));
        // The list loads later; three achievements are expected.
        TestWait.until(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3);
        ListView rows = list.getListView();
        int wiseGuy = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Achievement achievement = (Achievement) rows.getItemAtPosition(i);
            if (achievement.getName().equals("Wise Guy")) wiseGuy = i;
            // Only Wise Guy is unlocked; every other achievement is revealed but locked.
            assertEquals(achievement.getName().equals("Wise Guy") ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED, achievement.getState());
        }
        View row = list.getListAdapter().getView(wiseGuy, null, rows);
        assertEquals("Wise Guy: 10 points", ((TextView) row.findViewById(com.fenvolia.common.R.id.text_achievement_name)).getText().toString());

        // Tapping the unlocked row offers to share it; the positive button starts the share
        // screen, which opens a chooser.
        rows.performItemClick(row, wiseGuy, wiseGuy);
        alertTitled("Share").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent share = nextStarted(ActivityShareAchievement.class.getName());
        open(ActivityShareAchievement.class, share);
        // The chooser wraps the send intent in EXTRA_INTENT, which carries the share text.
        Intent send = nextStarted(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I just unlocked the  \"Wise Guy\" Achievement in Barcode Lite!"));
        // Sharing itself unlocks another achievement.
        TestWait.until(() -> unlocked(R.string.achievement_share_your_wealth));

        click(activity, R.string.settings_leaderboards);
        // The intent is captured once; each poll opens a new leaderboards screen from it, so the
        // score is reread until it reaches 30.
        Intent leaderboards = nextStarted(ActivityLeaderboards.class.getName());
        // Each unlock submits the unlocked points in the background: 10 + 20.
        TestWait.until(() -> "Your score: 30".equals(leaderboardText(leaderboards)));
    }

    @Test
    public void theLiteVersionShowsTheAdPlaceholderOnceTheUserAllowsAds() throws Exception {
        ActivityMainBarcode activity = openMainScreen();
        // No ad view exists before the user has answered the consent question.
        assertFalse(hasView(activity.getWindow().getDecorView(), AdView.class));
        // "No" to tailored ads still allows ads, non-personalized ones.
        click(activity, R.string.setings_ads_consent);
        alertTitled("Ads").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestWait.until(() -> AdConsent.Companion.getConsentStatus() == ConsentStatus.NON_PERSONALIZED);
        // A newly opened main screen is checked for the ad view after consent is set.
        assertTrue(hasView(openMainScreen().getWindow().getDecorView(), AdView.class));
        click(activity, R.string.setings_ads_consent);
        // The positive button chooses personalized ads.
        alertTitled("Ads").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestWait.until(() -> AdConsent.Companion.getConsentStatus() == ConsentStatus.PERSONALIZED);
        assertTrue(hasView(openMainScreen().getWindow().getDecorView(), AdView.class));
    }

    /** Start free trial on the main screen, signed in with the local account. */
    private void startTrial(ActivityController<ActivityMainBarcode> controller, boolean askedForThePrivacyPolicy) throws Exception {
        ActivityMainBarcode activity = controller.get();
        click(activity, R.string.setings_start_trial);
        // The trial screen is started for result; its intent is used both to open it and to send
        // its result back to the main screen.
        ShadowActivity.IntentForResult start = shadowOf(activity).getNextStartedActivityForResult();
        ActivityStartTrial trial = open(ActivityStartTrial.class, start.intent);
        // The privacy policy alert is answered only when the caller expects it; a later sign-in is
        // not asked again.
        if (askedForThePrivacyPolicy) alertTitled("Privacy Policy").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sign-in request is started later, so it is polled before being taken.
        TestWait.until(() -> shadowOf(trial).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signIn = shadowOf(trial).getNextStartedActivityForResult();
        // The sign-in activity built from the request supplies the result code and intent, which
        // are delivered back to the trial screen against the same request.
        SignInHubActivity account = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create().get();
        shadowOf(trial).receiveResult(signIn.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        TestWait.until(trial::isFinishing);
        // The trial screen must finish with RESULT_OK, whose result intent is then passed on to
        // the main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
        shadowOf(activity).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(trial).getResultIntent());
        // A pause and resume cycle follows, as when the trial screen closes over the main one.
        controller.pause().resume();
    }

    /**
     * Fires the configured scan setting, answers the scanner with code and gives the value the
     * setting returns in its code variable.
     */
    private static String scan(TaskerHost tasker, Intent setting, String code) throws Exception {
        tasker.fire(setting);
        tasker.answerScan(code);
        return tasker.awaitFireResult().get("%code");
    }

    @Test
    public void aStartedTrialLiftsTheLiteCutUntilItEnds() throws Exception {
        // A local trial server is started here and stopped in finally.
        TrialServer server = new TrialServer(0, 7);
        server.start();
        try {
            // The device's clock is the real one, as the trial server's is.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            // The overlay permission is granted so the scan setting can run.
            ShadowSettings.setCanDrawOverlays(true);
            // The app is pointed at the local server through the stored URL.
            BooleanPrefs.setString(app, "trialServerUrl", server.getBaseUrl());
            ActivityController<ActivityMainBarcode> controller = Robolectric.buildActivity(ActivityMainBarcode.class).setup();
            startTrial(controller, true);
            // The trial entry's summary reports the trial end; the summary is the failure message.
            assertTrue(summary(controller.get(), R.string.setings_start_trial), summary(controller.get(), R.string.setings_start_trial).startsWith("In trial until "));
            TaskerHost tasker = new TaskerHost();
            // Configures the scan setting to return its scanned text in the variable named code.
            Intent setting = tasker.configure(ActivityConfigScanBarcode.class, "com.twofortyfouram.locale.intent.action.EDIT_SETTING", R.string.config_message_var, "code");
            // During the trial the full scanned text is returned.
            assertEquals("CRATE-7781", scan(tasker, setting, "CRATE-7781"));

            // The same account signing in again, with a new token, gets its trial, not a new one.
            long end = UtilTrial.getTrialDateCache();
            UtilTrial.setTrialDateCache(null);
            LocalSignIn.getPrefs(app).edit().clear().commit();
            // false: the privacy policy was already accepted in the first start.
            startTrial(controller, false);
            assertEquals(end, (long) UtilTrial.getTrialDateCache());

            // Eight days later the trial entry reads finished on a newly opened screen.
            ShadowSystemClock.advanceBy(Duration.ofDays(8));
            assertEquals("Trial finished", summary(openMainScreen(), R.string.setings_start_trial));
            // After the trial the same scan returns only "CRA", the first three characters of
            // "CRATE-7781".
            assertEquals("CRA", scan(tasker, setting, "CRATE-7781"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDirectBuildsLicenseKeyIsRefusedSoItCannotBeReleased() throws Exception {
        // A local license server is started here and stopped in finally.
        LicenseServer server = new LicenseServer(0);
        server.start();
        try {
            // Marks the build as sold directly and points it at the local server.
            BooleanPrefs.setBoolean(app, "directPurchase", true);
            BooleanPrefs.setString(app, "licenseServerUrl", server.getApiUrl());
            // Permissions are granted up front so no permission request interrupts the flow.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
            File keyFile = new File(app.getFilesDir(), "license.txt");
            // The key file is written to app storage and later returned as the picked file.
            Files.write(keyFile.toPath(), "KEY-12345".getBytes(StandardCharsets.UTF_8));

            ActivityMainBarcode activity = openMainScreen();
            // The direct build is sold with keys, not through Play.
            assertNull(activity.getPreferenceScreen().findPreference(app.getString(R.string.setings_get_full)));
            // The key entry asks first; its positive button starts a blank host activity that
            // launches the file pick.
            click(activity, R.string.setings_direct_purchase_insert_key);
            alertTitled("License").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ActivityBlankRx blank = open(ActivityBlankRx.class, nextStarted(ActivityBlankRx.class.getName()));
            TestWait.until(() -> shadowOf(blank).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult pick = shadowOf(blank).getNextStartedActivityForResult();
            // The pick result carries the key file's Uri, which starts the key check against the
            // server.
            shadowOf(blank).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(keyFile)));

            // The server refuses the key: its message is shown, and the key is not kept.
            TestWait.until(() -> "This license key is not valid".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // After the refusal the insert entry is enabled again, the release entry stays
            // disabled, and nothing is stored under the insert entry's key.
            TestWait.until(() -> activity.findPreference(app.getString(R.string.setings_direct_purchase_insert_key)).isEnabled());
            assertFalse(activity.findPreference(app.getString(R.string.setings_direct_purchase_release_key)).isEnabled());
            assertNull(BooleanPrefs.getString(app, app.getString(R.string.setings_direct_purchase_insert_key)));
        } finally {
            server.stop();
        }
    }
}
