/*
 * Drives NotificationInfo's builder under Robolectric and reads back what it posts through the
 * shadow NotificationManager. The tests check which style each input yields (plain, big text,
 * inbox, big picture, media, messaging), the pending-intent mutability, channel importance taken
 * from priority, and timeouts. The posted, text and template helpers read a notification's extras;
 * the template extra holds the class name of the applied style and is absent for a plain
 * notification. The media test also reaches the shared MediaSessionHolder session. The picture and
 * media tests follow delete intents into DeleteImageService and ServiceGenericActions to check
 * what dismissing does.
 */
package com.fenvolia.common8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.session.MediaSession;

import com.fenvolia.common.App;
import com.fenvolia.common.TestWait;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.common.services.DeleteImageService;
import com.fenvolia.common.tasker.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificationInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager manager() {
        return app.getSystemService(NotificationManager.class);
    }

    private Notification posted(String id) {
        // Looks the notification up under the id string's hashCode, the int id NotificationInfo is
        // expected to post it with; returns null when none is posted, which the timeout test waits
        // for.
        return shadowOf(manager()).getNotification(id.hashCode());
    }

    private static String text(Notification notification, String key) {
        CharSequence text = notification.extras.getCharSequence(key);
        // Extras may hold any CharSequence, so it is turned into a String for equals; a missing
        // key stays null.
        return text == null ? null : text.toString();
    }

    private static String template(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void basicBigTextAndInboxCarryTheirTextsAndStyle() {
        new NotificationInfo(app).setId("basic").setTitle("Title").setText("Short").notifyAutomaticTypeSync();
        Notification basic = posted("basic");
        assertEquals("Title", text(basic, Notification.EXTRA_TITLE));
        assertEquals("Short", text(basic, Notification.EXTRA_TEXT));
        // A short single text gets no style, so the template extra is absent.
        assertNull(template(basic));

        // This text is long enough to switch the automatic type to BigTextStyle, while "Short"
        // above is not.
        String longText = "A text that is longer than thirty characters";
        new NotificationInfo(app).setId("big").setTitle("Title").setText(longText)
                .setTitleExpanded("Expanded").notifyAutomaticTypeSync();
        Notification big = posted("big");
        assertEquals(Notification.BigTextStyle.class.getName(), template(big));
        assertEquals(longText, text(big, Notification.EXTRA_BIG_TEXT));
        assertEquals("Expanded", text(big, Notification.EXTRA_TITLE_BIG));

        // Several texts instead of one select InboxStyle, with one line per array element in
        // order.
        new NotificationInfo(app).setId("inbox").setTitle("Title").setTexts(new String[]{"one", "two"})
                .setTitleExpanded("Lines").notifyAutomaticTypeSync();
        Notification inbox = posted("inbox");
        assertEquals(Notification.InboxStyle.class.getName(), template(inbox));
        assertArrayEquals(new String[]{"one", "two"},
                java.util.Arrays.stream(inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).map(CharSequence::toString).toArray());
        assertEquals("Lines", text(inbox, Notification.EXTRA_TITLE_BIG));

        // Only building posts nothing.
        int count = shadowOf(manager()).size();
        // The size is compared before and after, so any post, even under another id, would show
        // up.
        assertNotNull(new NotificationInfo(app).setId("built").setTexts(new String[]{"a", "b"}).notifyAutomaticType(true));
        assertEquals(count, shadowOf(manager()).size());
    }

    @Test
    public void bigPictureShowsTheCachedPictureAndDismissingDeletesIt() throws Exception {
        // The picture is placed in cacheDir/images under the URL's last path segment, and no
        // server is started here, so the notification has to take it from that cache.
        File cached = new File(new File(app.getCacheDir(), "images"), "cat.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new NotificationInfo(app).setId("picture").setTitle("Cat").setPictureUrl("http://localhost/pictures/cat.png")
                .notifyAutomaticTypeSync();
        Notification picture = posted("picture");
        assertEquals(Notification.BigPictureStyle.class.getName(), template(picture));
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));

        // getSavedIntent recovers the Intent wrapped in the PendingIntent, so the service can be
        // started with it as the system would on dismissal.
        Intent delete = shadowOf(picture.deleteIntent).getSavedIntent();
        // The service must delete the file before startCommand returns, since the file is checked
        // right after.
        Robolectric.buildService(DeleteImageService.class, delete).create().startCommand(0, 1);
        assertFalse(cached.exists());
    }

    @Test
    public void mediaStyleShowsTheTrackAndItsButtonsSendAutoAppsCommands() throws Exception {
        // Four actions give the media layout.
        NotificationInfo buttons = new NotificationInfo(app).setId("four").setTitle("Four");
        buttons.setAction1(new Intent("one")).setAction2(new Intent("two")).setAction3(new Intent("three"))
                .setAction4(new Intent("four")).setAction4Label("Four");
        Notification four = buttons.notifyAutomaticTypeSync();
        // The label set through setAction4Label becomes the fourth action's title.
        assertEquals(Notification.MediaStyle.class.getName(), template(four));
        assertEquals(4, four.actions.length);
        assertEquals("Four", four.actions[3].title.toString());

        NotificationInfo info = new NotificationInfo(app).setId("media").setTitle("Song");
        // Forcing the media type with ArgsNotificationInfoMedia also sends the music
        // playstatechanged broadcast, whose track extra carries the first argument.
        info.setForceMediaNotification(true);
        info.addExtenderArgs(new ArgsNotificationInfoMedia("Track", "Album", "Artist", null, "play", "pause", "previous", "next"));
        Notification media = info.notifyAutomaticTypeSync();
        assertEquals(Notification.MediaStyle.class.getName(), template(media));
        assertEquals("Track", shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.music.playstatechanged".equals(i.getAction())).findFirst().get().getStringExtra("track"));

        // The system hands a pressed media button to the shared session's callback.
        MediaSession session = MediaSessionHolder.INSTANCE.getInstance().getSession();
        // The session's mCallback field holds a wrapper whose own mCallback is the callback the
        // app registered, so two reflective reads reach it and onPause can be called directly.
        MediaSession.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
        callback.onPause();
        // Only ACTION_COMMAND broadcasts are kept, so the playstatechanged broadcast sent earlier
        // does not count.
        List<String> commands = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Command.ACTION_COMMAND.equals(i.getAction()))
                .map(i -> i.getStringExtra(Command.EXTRA_COMMAND)).collect(Collectors.toList());
        // Exactly one command, the "pause" string given to ArgsNotificationInfoMedia, shows that
        // onPause maps to that argument.
        assertEquals(java.util.Collections.singletonList("pause"), commands);

        // Dismissing it stops the shared session through ServiceGenericActions.
        Robolectric.buildService(ServiceGenericActions.class, shadowOf(media.deleteIntent).getSavedIntent())
                .create().startCommand(0, 1);
        // The holder hands out a different session once the old one is stopped; TestWait polls
        // because the service may finish this after startCommand returns.
        TestWait.until(() -> MediaSessionHolder.INSTANCE.getInstance().getSession() != session);
    }

    @Test
    public void messagingShowsTheConversation() {
        NotificationInfo info = new NotificationInfo(app).setId("chat").setTitle("Chat").setText("2 messages");
        // The sender and message lists are split on the "," separator and paired by position: Ann
        // says Hi and Bob says Yo, so index 1 is Bob's message.
        info.setArgsMessaging(ArgsNotificationInfoMessaging.get(false, ",", "Ann,Bob", null, null, null, null, "Hi,Yo", null));
        Notification chat = info.notifyAutomaticTypeSync();
        assertEquals(Notification.MessagingStyle.class.getName(), template(chat));
        // The notification title also serves as the conversation title.
        assertEquals("Chat", text(chat, Notification.EXTRA_CONVERSATION_TITLE));
        List<Notification.MessagingStyle.Message> messages = Notification.MessagingStyle.Message
                .getMessagesFromBundleArray(chat.extras.getParcelableArray(Notification.EXTRA_MESSAGES));
        assertEquals("Bob", messages.get(1).getSenderPerson().getName().toString());
        assertEquals("Yo", messages.get(1).getText().toString());
    }

    @Test
    public void actionIntentsAreImmutableButTheReplyStaysMutable() {
        Intent service = new Intent(app, DeleteImageService.class);
        Notification flags = new NotificationInfo(app).setId("flags").setTitle("Flags").setText("Reply")
                .setActionDelete(service).setReplyLabel("Reply").setReplyAction(service).notifyAutomaticTypeSync();
        // The delete intent is immutable, while the reply action, the first action here, stays
        // mutable so the system can add the typed reply through RemoteInput.
        assertTrue(flags.deleteIntent.isImmutable());
        assertFalse(flags.actions[0].actionIntent.isImmutable());
    }

    @Test
    public void channelsTakeTheirImportanceFromThePriority() {
        // Priority 1 is expected to map to IMPORTANCE_HIGH on the channel created under the given
        // id and name.
        Notification high = new NotificationInfo(app).setId("high").setTitle("High").setChannelId("alerts")
                .setChannelName("Alerts").setPriority(1).notifyAutomaticTypeSync();
        assertEquals("alerts", high.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager().getNotificationChannel("alerts").getImportance());

        // A priority outside -2..2 gets the default importance.
        new NotificationInfo(app).setId("odd").setChannelId("odd").setPriority(5).notifyAutomaticTypeSync();
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager().getNotificationChannel("odd").getImportance());
    }

    @Test
    public void aTimedOutNotificationIsCancelled() throws Exception {
        Notification timed = new NotificationInfo(app).setId("timed").setTitle("Soon gone").setTimeout(60000L)
                .notifyAutomaticTypeSync();
        // The 60000 ms timeout goes straight into the notification's timeoutAfter, which API 26
        // and later honour.
        assertEquals(60000L, timed.getTimeoutAfter());

        // Below API 26 the cancel job does it.
        App.getJobManager().addJobInBackground(new CancelNotificationJob(10, "timed"));
        // TestWait polls because the job runs in the background; posted returns null once the
        // notification under "timed" is cancelled.
        TestWait.until(() -> posted("timed") == null);
    }
}
