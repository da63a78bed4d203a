/*
 * Tests that notifications built with NotificationInfo send their actions through the library's
 * generic-action components. RecordAction adds its name to a shared static list, so a test can
 * poll until a given action has run. Button intents are fed into ServiceGenericActions built by
 * Robolectric. A tap first opens ActivityGenericActions, which starts the service, and the test
 * then runs the started intent itself. Further tests check that explicit buttons replace the
 * numbered actions, and that an action needing an unlocked screen is wrapped in
 * ActivityRunIntentWithUnlockedScreen.
 */
package com.fenvolia.common.genericactions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.TestWait;
import com.fenvolia.common.services.DeleteImageService;
import com.fenvolia.common8.NotificationAction;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import actions.GenericAction;

@RunWith(RobolectricTestRunner.class)
public class GenericActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records that it ran. */
    public static class RecordAction extends GenericAction {
        /**
         * The list is synchronized because the test thread polls it while actions may run on
         * another thread. Nothing clears it, so names pile up across tests.
         */
        static final List<String> runs = Collections.synchronizedList(new ArrayList<>());
        private String name;

        RecordAction(String name) {
            this.name = name;
        }

        @Override
        public void execute(Context context) {
            runs.add(name);
        }
    }

    /**
     * Builds the service with the given intent, creates it and delivers one start command with
     * flags 0 and start id 1.
     */
    private static ServiceController<ServiceGenericActions> run(Intent intent) {
        return Robolectric.buildService(ServiceGenericActions.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void actionsAndTapsRunTheirGenericActionInTheForegroundService() throws Exception {
        Notification notification = new NotificationInfo(app).setId("actions").setTitle("Actions").setText("Pick")
                .setActionActivity(new RecordAction("tap"))
                .setAction1(new RecordAction("first")).setAction1Label("First")
                .setReplyLabel("Reply").setReplyAction(new Intent("reply"))
                .notifyAutomaticTypeSync();
        // Setting a reply label puts the reply action at index 0, which moves action 1 to index 1.
        assertEquals(NotificationInfo.KEY_TEXT_REPLY, notification.actions[0].getRemoteInputs()[0].getResultKey());
        assertEquals("First", notification.actions[1].title.toString());

        ServiceController<ServiceGenericActions> service = run(shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        TestWait.until(() -> RecordAction.runs.contains("first"));
        // While it runs the action, the service is in the foreground with a notification titled
        // "Background Action".
        assertEquals("Background Action", shadowOf(service.get()).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A tap goes through ActivityGenericActions, which hands the action to the service.
        shadowOf(app).clearStartedServices();
        // The started services were cleared just before, so getNextStartedService returns the one
        // this activity starts.
        Robolectric.buildActivity(ActivityGenericActions.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        run(shadowOf(app).getNextStartedService());
        TestWait.until(() -> RecordAction.runs.contains("tap"));
    }

    @Test
    public void buttonsReplaceTheNumberedActions() {
        // Newer Android versions require a PendingIntent to declare whether it is mutable, so
        // FLAG_IMMUTABLE is given.
        PendingIntent open = PendingIntent.getActivity(app, 1, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationInfo(app).setId("buttons").setTitle("Buttons")
                .setAction1(new RecordAction("first"))
                .addButtonToBuild(new NotificationAction("Open", open, null, null))
                .notifyAutomaticTypeSync();
        // The added button takes the place of action 1 entirely: only one action remains, and it
        // carries the given PendingIntent.
        assertEquals(1, notification.actions.length);
        assertEquals("Open", notification.actions[0].title.toString());
        assertEquals(open, notification.actions[0].actionIntent);
    }

    @Test
    public void anActionThatNeedsTheUnlockedScreenIsSentByTheUnlockScreen() throws Exception {
        Notification notification = new NotificationInfo(app).setId("unlock").setTitle("Unlock")
                .setAction1(new Intent(app, DeleteImageService.class).setAction("com.fenvolia.test.UNLOCKED")).setAction1Label("Go").setAction1UnlockScreen(true)
                .notifyAutomaticTypeSync();
        // With the unlock option set, the button's intent targets
        // ActivityRunIntentWithUnlockedScreen instead of the service.
        Intent wrapper = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(ActivityRunIntentWithUnlockedScreen.class.getName(), wrapper.getComponent().getClassName());

        // The lock screen is set as locked so the unlock path runs. The test then waits for the
        // wrapped service intent with its own action, and peekNextStartedService leaves the queue
        // unchanged between polls.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(ActivityRunIntentWithUnlockedScreen.class, wrapper).create();
        TestWait.until(() -> {
            Intent started = shadowOf(app).peekNextStartedService();
            return started != null && "com.fenvolia.test.UNLOCKED".equals(started.getAction());
        });
    }
}
