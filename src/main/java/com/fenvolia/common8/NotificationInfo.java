/*
 * Describes one Android notification as a chainable object and turns it into a posted or built
 * Notification. The setters fill in text, icons, actions, channel and style fields.
 * notifyAutomaticType picks a style: media, big picture, inbox, big text or basic. Each style path
 * gets its builder from getNotificationBuilder, which resolves the large icon and then lets
 * getNotificationBuilderAction apply every shared field. Every path ends in the private notify,
 * which applies custom views and, unless buildOnly is set, posts through NotificationManager.
 * PendingIntent request codes come from a counter kept in preferences, and objects round-trip
 * through Gson, after which init must restore the transient context and self reference.
 */
package com.fenvolia.common8;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.Notification.Action;
import android.app.Notification.BigPictureStyle;
import android.app.Notification.BigTextStyle;
import android.app.Notification.Builder;
import android.app.Notification.InboxStyle;
import android.app.Notification.MediaStyle;
import android.app.Notification.WearableExtender;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.CommonExtensionsKt;
import com.fenvolia.common.DimensionUtils;
import com.fenvolia.common.FileSource;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.ImageDefaults;
import com.fenvolia.common.PlayStoreLink;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common.genericactions.ActivityGenericActions;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.common.services.DeleteImageService;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.DialogRx;
import actions.GenericAction;
import app.dialogs.ProgressDialogHelper;
import callbacks.Callback;
import functions.Mapper;
import functions.ProgressCallback;
import icons.IconInfo;
import app.picker2.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationInfo {
	/**
	 * Color resource id. On API 21+ it is applied after the parsed color string, so when both are
	 * set the resource color is the one kept.
	 */
	private Integer colorResId;

	/**
	 * RemoteInput result key for the reply action; whatever receives the reply intent must read
	 * the typed text under this same key.
	 */
	public static final String KEY_TEXT_REPLY = "key_text_reply";
	public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "Default Notifications";
	public  static final String ASSOCIATE_DEVICE_TITLE = "Associate Device";
	public  static final String GETTING_DEVICES = "Getting devices...";
	/**
	 * Intent extra that getNotificationBuilderAction reads, under the same literal value, to label
	 * an action button; an empty value there is treated as absent.
	 */
	public static final String ACTIONNAME = "actionname";
	public static final String ACTIONTITLE = "actiontitle";

	/**
	 * In-memory id counter used only when no explicit id is set. It is pre-incremented, so the
	 * first automatic id is 2, and it starts over in each process, separate from the
	 * preference-backed getAutoId.
	 */
	private static int VARIABLE_AUTO_ID = 1;

	public enum NotificationInfoActionType {
		Activity, Service, BroadcastReceiver
	};

	/**
	 * Set to true when any extender reports that it set a style while the builder is filled;
	 * notifyMediaButtons then leaves the extender's style in place instead of adding MediaStyle.
	 * It stays set for later builds of the same object.
	 */
	boolean setStyleByExtender = false;

	private boolean hideHintIcon;
	private boolean startScrollBottom;
	private boolean dismissOnTouch;
	private boolean persistent;
	private boolean hasShare;

	private String channelId;
	private String channelName;
	private String channelDescription;
	private String channelGroup;
	private Boolean bypassDnd;
	private Integer badgeType;
	private Boolean showBadge;
	private Integer importance;
	private Boolean forceMediaNotification;

	private String contentInfo;
	private String number;
	/**
	 * Entry 0 is the main text; more than one entry makes notifyAutomaticType choose the inbox
	 * list, which shows at most seven of them.
	 */
	private String[] texts;
	/**
	 * Progress values are kept as strings and parsed with Util.parseInt at build time, falling
	 * back to 0 for progress and 100 for the maximum.
	 */
	private String progress;
	private String maxProgress;
	private boolean indeterminateProgress;

	private String title;
	private String ticker;
	private String touchUrl;
	private String iconUrl;
	/**
	 * Takes precedence over iconUrl and iconDrawable when getNotificationBuilder resolves the
	 * large icon; being transient, it is lost in JSON.
	 */
	private transient Bitmap largeIconBitmap;

	/**
	 * When this list holds at least one button, it replaces the five numbered actions and the
	 * share action entirely.
	 */
	private transient NotificationActionList notificationInfoButtons;

	/**
	 * Lazily falls back to the default launcher icon, so getNotificationBuilderAction always has a
	 * resource id to start from.
	 */
	public IconInfo getStatusBarIcon() {
		if (this.statusBarIcon == null)
			this.statusBarIcon = new IconInfo(
					ImageDefaults.defaultIcon, "Launcher Icon");
		return this.statusBarIcon;
	}

	public NotificationInfo setStatusBarIcon(IconInfo statusBarIcon) {
		this.statusBarIcon = statusBarIcon;
		return this;
	}

	/**
	 * Incremented once per addAction call and never reset by a build, so building the same object
	 * twice keeps counting.
	 */
	private int countActions;
	/**
	 * A sound whose text starts with "http" is downloaded at build time and this field is then
	 * replaced by the local file path.
	 */
	private transient Uri sound;
	/**
	 * Alternating wait and vibrate durations. The builder only sets it for priority >= 0; lower
	 * priorities vibrate manually in notifyAutomaticType.
	 */
	private long[] vibrationPattern;

	private int iconResource;
	private transient Drawable iconDrawable;
	private transient Context context;

	private transient Bitmap pictureBitmap;
	private String pictureUrl;
	private String pictureFileName;
	/**
	 * Lazily computed as 64dp in pixels for the current context and then cached for this object.
	 */
	private Integer notificationIconSize = null;
	/**
	 * Explicit id. Its hashCode is the integer notification id, so posting again with the same id
	 * replaces the shown notification. It also gates ongoing mode, cancel() and the pre-O timeout
	 * job.
	 */
	private String id;

	private transient Bundle extras;

	/**
	 * Each action slot pairs an Intent with a PendingIntent. getActionPendingIntent uses the
	 * pending one as given when present and only builds one from the Intent, using the slot's
	 * intent type, when it is null.
	 */
	private transient Intent action;

	private transient PendingIntent actionPending;

	private transient Intent actionDelete;

	private transient PendingIntent actionDeletePending;

	private transient Intent action1;

	private transient PendingIntent action1Pending;

	private transient Intent action2;

	private transient PendingIntent action2Pending;

	private transient Intent action3;

	private transient PendingIntent action3Pending;

	private transient Intent action4;

	private transient PendingIntent action4Pending;

	private transient Intent action5;

	private transient PendingIntent action5Pending;

	private transient Intent replyAction;

	private transient PendingIntent replyActionPending;

	/**
	 * Each intent becomes a separate full-screen wearable page, built with its own request code.
	 */
	private transient ArrayList<Intent> displayIntents;

	/**
	 * Decides whether getActionPendingIntent wraps the slot's Intent with getService, getActivity
	 * or getBroadcast; init resets every slot to Service.
	 */
	private transient NotificationInfoActionType actionIntentType = NotificationInfoActionType.Service;

	private transient NotificationInfoActionType action1IntentType = NotificationInfoActionType.Service;

	private transient NotificationInfoActionType action2IntentType = NotificationInfoActionType.Service;

	private transient NotificationInfoActionType action3IntentType = NotificationInfoActionType.Service;

	private transient NotificationInfoActionType action4IntentType = NotificationInfoActionType.Service;

	private transient NotificationInfoActionType action5IntentType = NotificationInfoActionType.Service;

	private transient NotificationInfoActionType deleteIntentType = NotificationInfoActionType.Service;

	/**
	 * When true, the slot's PendingIntent is wrapped so that it only fires through
	 * ActivityRunIntentWithUnlockedScreen.
	 */
	private transient boolean actionUnlockScreen = false;

	private transient boolean action1UnlockScreen = false;

	private transient boolean action2UnlockScreen = false;

	private transient boolean action3UnlockScreen = false;

	private transient boolean action4UnlockScreen = false;

	private transient boolean action5UnlockScreen = false;

	private transient boolean deleteUnlockScreen = false;

	private String action1Label;

	private String action1IconSource;

	private String action2Label;

	private String action2IconSource;

	private String action3Label;

	private String action3IconSource;

	private String action4Label;

	private String action4IconSource;

	private String action5Label;

	private String replyLabel;

	private String replyIcon;

	private String action5IconSource;

	private boolean useHtml;

	private IconInfo statusBarIcon;

	private String statusBarIconSource;

	private transient Bitmap statusBarIconBitmap;

	private IconInfo action1Icon;

	private IconInfo action2Icon;

	private IconInfo action3Icon;

	private IconInfo action4Icon;

	private IconInfo action5Icon;

	private String ledColor;

	private int ledOff = -1;

	private int ledOn = -1;

	/**
	 * Self reference restored by init. The style paths post and read texts through it, so setMe
	 * can redirect them to another instance.
	 */
	private transient NotificationInfo me;

	private String category;

	private String group;

	private boolean isGroupSummary;

	/**
	 * Transient, so it is always false after fromJson. When false, every added action is also
	 * copied to a WearableExtender.
	 */
	private transient boolean localOnly;

	private String color;

	/**
	 * Null is read as true by getCreateChannelEvenIfExists, so by default the channel is rebuilt
	 * on every build.
	 */
	private Boolean createChannelEvenIfExists;

	private Integer visibility;

	/**
	 * Built with buildOnly set and attached as the public version on API 21+; it is transient, so
	 * it does not survive JSON.
	 */
	private transient NotificationInfo publicVersion;

	private Boolean skipBigImageCache;

	/**
	 * Created on demand by getArgsMessaging, which captures the useHtml value at that moment.
	 */
	private ArgsNotificationInfoMessaging argsMessaging;

	/**
	 * Serialized with the custom Gson from getGson, which registers ArgsDeserializer for
	 * NotificationExtenderFactory so the entries can be read back.
	 */
	private NotificationExtenderList extenderArgs;

	private Integer groupAlertBehaviour;

	/**
	 * Used for setTimeoutAfter on API 26+ and for CancelNotificationJob below it, in both cases as
	 * the value passed through unchanged.
	 */
	private Long timeout;

	private Boolean colorize;
	private Long when;
	private boolean usesChronometer;
	private boolean chronometerCountDown;
	private String subText;
	/**
	 * One of the Notification.PRIORITY_* values, 0 by default. getImportance maps it to a channel
	 * importance when no importance is set.
	 */
	private int priority;

	private IconInfo wearableContentIcon;

	private String wearableContentIconSource;

	/**
	 * Custom layouts copied onto the built Notification by setRemoteViewsIfNeeded, replacing the
	 * layout the builder or style produced.
	 */
	private transient RemoteViews collapsedView;

	private transient RemoteViews expandedView;

	private String people;

	private String[] replyChoices;

	private String fontFile;

	private String textExpanded;

	private String titleExpanded;

	private String iconUrlExpanded;

	private String tag;

	/**
	 * Used as the content text in place of the html-converted text; setFormattedText also stores
	 * its plain string as the only text.
	 */
	private CharSequence formattedText;

	private CharSequence formattedTextExpanded;

	/**
	 * Shared exit for every notify path. Custom RemoteViews are applied first, so they replace
	 * whatever layout the builder or style produced. When buildOnly is true nothing is posted: no tag or
	 * id lookup, no timeout job, and no extender prepare step.
	 */
	private Notification notify(int notificationId, Notification notification, boolean buildOnly) {
		setRemoteViewsIfNeeded(notification);

		// when buildOnly is set the notification is only built, not posted
		if (!buildOnly) {
			NotificationManager notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// With a tag, the system keys the notification on both tag and id, so equal ids with
			// different tags show as separate notifications.
			String tag = getTag();
			if (tag == null)
				notificationManager
						.notify(notificationId, notification);
			else
				notificationManager.notify(tag, notificationId,
						notification);

			Long timeout = getTimeout();
			// before API 26 there is no setTimeoutAfter, so a job cancels the notification
			if (ApiLevel.isApiBelow(Build.VERSION_CODES.O)) {
				String id = getId();
				// The job is only queued with both a timeout and a non-empty id, since the job is
				// given the string id to cancel.
				if (timeout != null && Util.isNotEmpty(id))
					App.getJobManager()
							.addJobInBackground(new CancelNotificationJob(timeout.longValue(), id));
			}

			// Extenders get their prepare call only after a real post, never for buildOnly builds
			// such as the public version.
			doForExtenders((extender, args) -> extender.prepare(args));
		}

		return notification;
	}

	private Notification notify(int notificationId, Notification notification) {
		return notify(notificationId, notification, false);
	}

	/**
	 * An explicit id always maps to the same integer, for example "news" always gives
	 * "news".hashCode(), while an empty id draws a fresh value from the in-memory counter.
	 */
	private int getNewOrGivenId() {
		if (Util.isEmpty(this.id))
			return ++VARIABLE_AUTO_ID;
		else
			return getIdInt();
	}

	private Notification notify(Notification notification, boolean buildOnly) {
		return notify(getNewOrGivenId(), notification, buildOnly);
	}

	private void notify(Notification notification) {
		notify(notification, false);
	}

	CharSequence html(String text) {
		return html(isUseHtml(), text);
	}

	/**
	 * A null text gives null, and a text starting with "%" gives an empty string. Otherwise the
	 * text goes through Html.fromHtml when the flag is on or when it contains "</" or "/>". For
	 * example, "a<b>c</b>" is converted even with the flag off, but "a<b>c" is kept as plain text.
	 */
	static CharSequence html(boolean isHtml, String text) {
		if (text == null)
			return null;
		if (text.startsWith("%"))
			return "";

		return (isHtml || text.contains("</") || text.contains("/>")) ? Html
				.fromHtml(text) : text;
	}

	/**
	 * Converts only when the text itself holds closing-tag markup, ignoring this object's useHtml
	 * setting.
	 */
	protected static CharSequence htmlDetect(String text) {
		return html(false, text);
	}

	/**
	 * For each stored factory, asks it for a handler bound to this object and passes both to the
	 * callback; the list is created empty on first use.
	 */
	private void doForExtenders(
			ProgressCallback<NotificationHandler, NotificationExtenderFactory> onProgressOfExtender) {
		for (NotificationExtenderFactory argsExtender : getExtenderArgs()) {
			onProgressOfExtender.run(argsExtender.getExtender(this),
					argsExtender);
		}
	}

	private NotificationActionList getNotificationInfoButtons() {
		if (notificationInfoButtons == null)
			notificationInfoButtons = new NotificationActionList();
		return notificationInfoButtons;
	}

	/**
	 * Returns the list rather than this object, so callers can keep adding to it; addButtonToBuild
	 * is the chainable variant.
	 */
	public NotificationActionList addButton(NotificationAction button) {
		NotificationActionList list = getNotificationInfoButtons();
		list.add(button);
		return list;
	}

	public NotificationInfo addButtonToBuild(NotificationAction button) {
		addButton(button);
		return this;
	}

	/**
	 * Binds to the application context. Gson can also use this no-argument constructor when
	 * reading JSON.
	 */
	public NotificationInfo() {
		this(App.getInstance());
	}

	public NotificationInfo(Context context) {
		init(context);
	}

	/**
	 * Resets all seven intent types to Service, so calling it after setting any type discards that
	 * choice. fromJson relies on it to restore the transient context and self reference.
	 */
	public void init(Context context) {
		this.context = context;
		this.me = this;
		actionIntentType = NotificationInfoActionType.Service;
		deleteIntentType = NotificationInfoActionType.Service;
		action1IntentType = NotificationInfoActionType.Service;
		action2IntentType = NotificationInfoActionType.Service;
		action3IntentType = NotificationInfoActionType.Service;
		action4IntentType = NotificationInfoActionType.Service;
		action5IntentType = NotificationInfoActionType.Service;
	}

	public NotificationInfo(Context context, String id, String sound,
							String title, String iconUrl, String pictureUrl, String touchUrl,
							boolean hasShare, int iconResource, String vibrationPattern,
							boolean persistent, IconInfo statusBarIcon,
							IconInfo action1Icon, IconInfo action2Icon,
							IconInfo action3Icon, IconInfo action4Icon,
							IconInfo action5Icon, String ticker, boolean dismissOnTouch,
							int priority, String number, String contentInfo,
							String subText, String maxProgress, String progress,
							boolean indeterminateProgress, String... text) {
		this(context);

		// An empty id becomes null, so the notification gets an automatic id and cannot be
		// cancelled through cancel().
		this.id = getNullIfEmpty(id);
		this.title = title;
		this.ticker = ticker;
		this.subText = subText;
		this.priority = priority;
		this.maxProgress = maxProgress;
		this.progress = progress;
		this.indeterminateProgress = indeterminateProgress;

		this.contentInfo = contentInfo;
		this.number = number;

		this.iconUrl = getNullIfEmpty(iconUrl);
		this.pictureUrl = getNullIfEmpty(pictureUrl);
		// The cache file name is derived from the picture URL here; setPictureUrl recomputes it
		// the same way.
		this.pictureFileName = getUrlFileName();
		this.touchUrl = touchUrl;
		this.hasShare = hasShare;
		this.persistent = persistent;

		this.dismissOnTouch = dismissOnTouch;
		this.texts = text;
		if (sound != null)
			this.sound = Uri.parse(sound);

		// No text at all becomes a single empty text, so getText has an entry to return.
		if (this.texts == null || this.texts.length == 0) {
			this.texts = new String[]{""};
		}

		// Walks the passed array: null entries become "", and the two characters backslash and n
		// become a real newline. For example, "a\\nb" turns into "a" and "b" on two lines.
		for (int i = 0; i < text.length; i++) {
			String t = text[i];
			if (t == null)
				text[i] = "";
			else
				text[i] = text[i].replace("\\n", "\n");
		}
		// An unparsable pattern string leaves the vibration pattern unset.
		setVibrationPattern(vibrationPattern);
		this.context = context;

		this.statusBarIcon = statusBarIcon;

		this.action1Icon = action1Icon;
		this.action2Icon = action2Icon;
		this.action3Icon = action3Icon;
		this.action4Icon = action4Icon;
		this.action5Icon = action5Icon;

		// The default icon is not stored, so getIconDrawable does not load it as a large icon.
		if (iconResource != ImageDefaults.defaultIcon)
			this.iconResource = iconResource;
	}

	public static void cancelNotification(Context context, String id) {
		Util.cancelNotification(context, id);
	}

	/**
	 * Only notifications with an explicit id can be cancelled here; automatically numbered ones
	 * are not tracked.
	 */
	public void cancel() {
		String id = getId();
		if (id != null)
			cancelNotification(context, id);
	}

	private String getNullIfEmpty(String string) {
		if (string == null || string.equals(""))
			return null;
		else
			return string;
	}

	/**
	 * A new default IconInfo is created on each call when the icon is unset, so getters never
	 * return null.
	 */
	private IconInfo getIconOrDefault(
			IconInfo icon) {
		if (icon != null)
			return icon;
		else
			return new IconInfo(
					ImageDefaults.defaultIcon, "default");
	}

	public NotificationInfo setAction1Label(String action1Label) {
		this.action1Label = action1Label;
		return this;
	}

	public IconInfo getAction1Icon() {
		return getIconOrDefault(action1Icon);
	}

	public NotificationInfo setAction1Icon(
			IconInfo action1Icon) {
		this.action1Icon = action1Icon;
		return this;
	}

	/**
	 * Collects compact-view indices only while the slots are filled in order. For example, actions
	 * 1 and 3 without action 2 give just [0], and actions 1 to 3 give [0, 1, 2].
	 */
	public int[] getActionsToShowInMediaNotification() {
		List<Integer> actionsToInclude = new ArrayList<Integer>();
		if (hasAction1()) {
			actionsToInclude.add(0);
			if (hasAction2()) {
				actionsToInclude.add(1);
				if (hasAction3())
					actionsToInclude.add(2);
			}
		}
		int[] actions = new int[actionsToInclude.size()];
		for (int i = 0; i < actionsToInclude.size(); i++) {
			actions[i] = actionsToInclude.get(i);
		}
		return actions;
	}

	/**
	 * A slot counts as present if it has an Intent, a PendingIntent, or if the button list has at
	 * least that many entries.
	 */
	private boolean hasAction1() {
		return getAction1() != null || getAction1Pending() != null || isThereButtonNumber(1);
	}

	private boolean hasAction2() {
		return getAction2() != null || getAction2Pending() != null || isThereButtonNumber(2);
	}

	private boolean hasAction3() {
		return getAction3() != null || getAction3Pending() != null || isThereButtonNumber(3);
	}

	private boolean hasAction4() {
		return getAction4() != null || getAction4Pending() != null || isThereButtonNumber(4);
	}

	private boolean hasAction5() {
		return getAction5() != null || getAction5Pending() != null || isThereButtonNumber(5);
	}

	public ArgsNotificationInfoMessaging getArgsMessaging() {
		if (argsMessaging == null)
			argsMessaging = new ArgsNotificationInfoMessaging(this.isUseHtml());
		return argsMessaging;
	}

	public void setArgsMessaging(ArgsNotificationInfoMessaging argsMessaging) {
		this.argsMessaging = argsMessaging;
	}

	/**
	 * Builds with the shared builder and no style, and never posts; startForegroundServiceIfNeeded
	 * uses this. Custom views are applied here as well, since the notify path is skipped.
	 */
	public Notification getNotification() {
		Notification notification;
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN))
			notification = getNotificationBuilder().build();
		else
			notification = getNotificationBuilder().getNotification();
		setRemoteViewsIfNeeded(notification);
		return notification;
	}

	/**
	 * Applies every setting that is common to all styles and returns the builder for the caller to
	 * style and build. The picture is used both as the large icon and as the wearable background.
	 * Sound download, icon loading, channel creation and the public version build all run on the
	 * calling thread.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected Builder getNotificationBuilderAction(Bitmap picture) {

		// The resource id from the status-bar IconInfo; a 0 is replaced with the default icon
		// before use.
		int smallIcon = me.getStatusBarIcon().getResId();

		// getTicker already falls back to the text and then the title, so the ticker normally ends
		// up non-null.
		String text = me.getText(), ticker = null;
		if (me.getTicker() != null)
			ticker = me.getTicker();
		else
			ticker = text;

		Builder builder = new Builder(context);
		// Extenders run before the fields below are set, so later builder calls override whatever
		// they set on the same properties.
		doForExtenders((extender, args) -> {
			if (extender.process(builder, args).isStyleSet()) {
				setStyleByExtender = true;
			}
		});

		// The font file is applied to the content text and title only; the ticker and subtext get
		// html conversion without the font.
		CharSequence htmlText = html(text);
		String font = getFontFile();
		CharSequence htmlTextWithFont = Util.applyFont(htmlText, font);

		if (me.getTitle() != null)
			builder.setContentTitle(Util.applyFont(html(me.getTitle()), font));
		if (ticker != null)
			builder.setTicker(html(ticker));
		if (smallIcon == 0)
			smallIcon = ImageDefaults.defaultIcon;

		// A formatted text set through setFormattedText wins over the html-converted plain text.
		CharSequence formattedText = getFormattedText();
		if (formattedText != null)
			builder.setContentText(formattedText);
		else
			builder.setContentText(htmlTextWithFont);

		builder.setSmallIcon(smallIcon).setAutoCancel(dismissOnTouch);

		// A ready bitmap is tried first. Otherwise a source containing ":" or "/" is loaded as an
		// image, and any other source, such as "A", is drawn as a text icon. The Icon overload is
		// only used when canUseIconsInStatusBar allows it.
		if (canUseIconsInStatusBar()) {
			Bitmap statusBarIcon = getStatusBarIconBitmap();
			if (statusBarIcon == null) {
				String statusBarIconSource = getStatusBarIconSource();
				if (statusBarIconSource != null) {
					if (isSourceIcon(statusBarIconSource))
						statusBarIcon = ImageManager.getImage(context,
								statusBarIconSource);
					else
						statusBarIcon = getTextIconBitmap(statusBarIconSource);
				}
			}

			if (statusBarIcon != null)
				builder.setSmallIcon(Icon.createWithBitmap(statusBarIcon));
		}

		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN))
			builder.setPriority(priority);
		if (isNotNull(contentInfo))
			builder.setContentInfo(contentInfo);
		if (isNotNull(subText))
			builder.setSubText(html(subText));
		// A number that does not parse, such as "abc", is shown as 0.
		if (isNotNull(number))
			builder.setNumber(Util.parseInt(number, 0));
		// For example, progress "30" with no maximum gives setProgress(100, 30, false); an
		// indeterminate bar is shown even when progress is empty.
		if (isNotNull(progress) || indeterminateProgress)
			builder.setProgress(Util.parseInt(maxProgress, 100),
					Util.parseInt(progress, 0), indeterminateProgress);

		if (Util.isNotNull(this.sound)) {
			String sound = this.sound.toString();
			// The file name includes the id, so each id keeps its own downloaded sound. On success
			// this.sound is replaced permanently; on IOException the URL is kept and the error is
			// logged.
			if (sound.startsWith("http")) {
				String id = getId();
				String soundFileName = Util.isNotEmpty(id) ? "notificationsound" + id
						: "notificationsound";

				try {
					File soundFile = FileUtils.loadFileFromUrl(sound,
							soundFileName);
					if (soundFile != null)
						this.sound = Uri.parse(soundFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
					ActivityLogTabs.addLog(App.getInstance(),
							"Couldn't download sound file: "
									+ e.toString(), "Notification");
				}
			}

			builder.setSound(this.sound);
		}
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			if (picture != null)
				builder.setLargeIcon(picture);
		}

		// The LED on and off durations default to 500 each through the -1 sentinel in getLedOn and
		// getLedOff.
		Integer ledColorInt = getLedColorInt();
		if (ledColorInt != null) {
			builder.setLights(ledColorInt, getLedOn(), getLedOff());
		}

		if (actionDelete != null || actionDeletePending != null)
			builder.setDeleteIntent(getActionPendingIntent(actionDelete,
					getDeleteIntentType(), getActionDeletePending(),
					getActionDeleteUnlockScreen()));

		// The reply action is added before any button, so it takes the first action position.
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			addReplyAction(builder, this, getReplyChoices());
		}

		// Without a touch action the content intent opens touchUrl; with neither set,
		// getOpenTouchUrlPendingIntent returns null and tapping does nothing beyond auto-cancel.
		if (action == null && actionPending == null)
			builder.setContentIntent(getOpenTouchUrlPendingIntent());
		else
			builder.setContentIntent(getActionPendingIntent(action,
					getActionIntentType(), getActionPending(),
					getActionUnlockScreen()));

		// The numbered slots and the share action are used only when the button list is empty;
		// otherwise the list alone supplies the actions.
		Collection<NotificationAction> buttons = getNotificationInfoButtons();
		if (!isThereButtonNumber(1)) {
			if (action1 != null || action1Pending != null) {
				// A pending-only slot uses its configured label. A slot with an Intent tries the
				// "actionname" extra (an empty value counts as missing), then "actiontitle", then
				// the configured label.
				String label = action1 == null ? getAction1Label()
						: Util.firstNotEmpty(null, getNullIfEmpty(action1.getStringExtra("actionname")), action1.getStringExtra("actiontitle"), getAction1Label());
				addAction(builder, getAction1Icon().getResId(), label,
						action1, getAction1IntentType(), getAction1Pending(),
						getAction1IconSource(), getAction1UnlockScreen());
			}
			if (action2 != null || action2Pending != null) {
				String label = action2 == null ? getAction2Label()
						: Util.firstNotEmpty(null, getNullIfEmpty(action2.getStringExtra("actionname")), action2.getStringExtra("actiontitle"), getAction2Label());
				addAction(builder, getAction2Icon().getResId(), label,
						action2, getAction2IntentType(), getAction2Pending(),
						getAction2IconSource(), getAction2UnlockScreen());
			}
			if (action3 != null || action3Pending != null) {
				String label = action3 == null ? getAction3Label()
						: Util.firstNotEmpty(null, getNullIfEmpty(action3.getStringExtra("actionname")), action3.getStringExtra("actiontitle"), getAction3Label());
				addAction(builder, getAction3Icon().getResId(), label,
						action3, getAction3IntentType(), getAction3Pending(),
						getAction3IconSource(), getAction3UnlockScreen());
			}
			if (action4 != null || action4Pending != null) {
				String label = action4 == null ? getAction4Label()
						: Util.firstNotEmpty(null, getNullIfEmpty(action4.getStringExtra("actionname")), action4.getStringExtra("actiontitle"), getAction4Label());
				addAction(builder, getAction4Icon().getResId(), label,
						action4, getAction4IntentType(), getAction4Pending(),
						getAction4IconSource(), getAction4UnlockScreen());
			}
			if (action5 != null || action5Pending != null) {
				String label = action5 == null ? getAction5Label()
						: Util.firstNotEmpty(null, getNullIfEmpty(action5.getStringExtra("actionname")), action5.getStringExtra("actiontitle"), getAction5Label());
				addAction(builder, getAction5Icon().getResId(), label,
						action5, getAction5IntentType(), getAction5Pending(),
						getAction5IconSource(), getAction5UnlockScreen());
			}

			if (hasShare) {
				addAction(builder, android.R.drawable.ic_menu_share, "Share",
						getSharePendingIntent(), null);
			}
		} else {
			for (NotificationAction button : buttons) {
				Integer iconResOnButton = button.getIconResId();
				// A button without an icon resource gets the default icon so that Action.Builder
				// receives a valid resource.
				if (iconResOnButton == null)
					iconResOnButton = ImageDefaults.defaultIcon;
				addAction(builder, iconResOnButton, button.getTitle(),
						button.getPendingIntent(), button.getSubtitle());
			}
		}

		// Ongoing mode requires an explicit id, which is also what cancel() needs to remove the
		// notification.
		if (persistent && id != null)
			builder.setOngoing(true);

		// Negative priorities get no builder vibration; notifyAutomaticType vibrates for them
		// directly instead.
		if (priority >= 0)
			if (vibrationPattern != null && vibrationPattern.length > 0)
				builder.setVibrate(vibrationPattern);

		Long when = getWhen();
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			// The chronometer settings are only applied when a timestamp is set; without one the
			// system time of posting is used.
			if (when != null) {
				builder.setWhen(when).setUsesChronometer(isUsesChronometer());
				if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1))
					builder.setShowWhen(true);
				if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.N))
					builder.setChronometerCountDown(isChronometerCountDown());
			}
		}

		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			String group = getGroup();
			if (Util.isNotEmpty(group)) {
				builder.setGroup(group);
				if (isGroupSummary())
					builder.setGroupSummary(true);
			}

			String category = getCategory();
			if(category != null)
				builder.setCategory(category);
		}

		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.KITKAT)) {
			Bundle extras = getExtras();
			if (extras != null)
				builder.setExtras(extras);
		}

		// The wearable content action index 0 points at the first action added. The picture
		// doubles as the wearable background.
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.KITKAT_WATCH)) {
			WearableExtender extender = new WearableExtender();
			extender.setContentIntentAvailableOffline(false);
			extender.setHintHideIcon(isHideHintIcon());
			extender.setStartScrollBottom(isStartScrollBottom());

			if (getWearableContentIcon() != null) {
				extender.setContentAction(0);
				extender.setContentIcon(getWearableContentIcon().getResId());
			}

			if (displayIntents != null) {
				for (Intent pageIntent : displayIntents) {

					WearableExtender pageExtender = new WearableExtender();
					// Each page gets a new request code from getAutoId, so the page PendingIntents
					// do not replace one another.
					pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent displayIntent = PendingIntent.getActivity(context, getAutoId(), pageIntent,
							CommonExtensionsKt.addImmutableFlag(0));
					pageExtender.setCustomSizePreset(WearableExtender.SIZE_FULL_SCREEN);
					pageExtender.setDisplayIntent(displayIntent);
					Builder pageBuilder = new Builder(context);
					pageBuilder.extend(pageExtender);
					Notification page = pageBuilder.build();
					extender.addPage(page);
				}
			}

			if (picture != null)
				extender.setBackground(picture);

			builder.extend(extender);
		}

		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			builder.setLocalOnly(isLocalOnly());

			// A color string that Color.parseColor rejects is ignored, and no color is set from
			// it.
			if (getColor() != null) {
				try {
					builder.setColor(Color.parseColor(getColor()));
				} catch (Exception e) {

				}
			}

			Integer colorResId = getColorResId();
			if (colorResId != null) {
				builder.setColor(context.getColor(colorResId));
			}

			Integer visibility = getVisibility();
			if (visibility != null)
				builder.setVisibility(visibility);

			// The public version is built with buildOnly set, so it is never posted on its own. It is
			// built on the calling thread, which includes its image and sound loading.
			if (getPublicVersion() != null) {
				builder.setPublicVersion(getPublicVersion().notifyAutomaticType(true));
			}
		}

		// On API 24+ the time is shown even when no timestamp was set.
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.N)) {
			builder.setShowWhen(true);
		}

		// The channel is created from this object's fields only when the app targets API 26+;
		// otherwise no channel id is set at all.
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.O)) {
			if (ServiceStarter.getTargetSdk()>=Build.VERSION_CODES.O) {
				NotificationChannel channel = createNotificationChannel();
				builder.setChannelId(channel.getId());
			}

			Integer badgeType = getBadgeType();
			if(badgeType!=null) {
				builder.setBadgeIconType(badgeType);
			}

			Integer groupAlertBehaviour = getGroupAlertBehaviour();
			if(groupAlertBehaviour!=null) {
				builder.setGroupAlertBehavior(groupAlertBehaviour);
			}

			Long timeOut = getTimeout();
			if(timeOut!=null) {
				builder.setTimeoutAfter(timeOut);
			}

			builder.setColorized(getColorize());
		}

		if(ApiLevel.isApiAtLeast(Build.VERSION_CODES.N)) {
			new MessagingStyleBuilder(this).apply(builder);
		}

		return builder;
	}

	public String getFontFile() {
		return fontFile;
	}

	/**
	 * Empty gives false; "a/b.png" or "res:icon" give true; plain text such as "★" gives false and
	 * is drawn as a text icon.
	 */
	public boolean isSourceIcon(String source) {
		if (Util.isEmpty(source))
			return false;

		return (source.contains(":") || source.contains("/"));
	}

	public String getStatusBarIconSource() {
		return statusBarIconSource;
	}

	/**
	 * Button numbers are 1-based against the list size. For example, with two buttons, numbers 1
	 * and 2 give true and 3 gives false.
	 */
	private boolean isThereButtonNumber(int buttonNumber) {
		if (notificationInfoButtons == null)
			return false;
		else
			return notificationInfoButtons.size() >= buttonNumber;
	}

	/**
	 * The shared text is the main text plus touchUrl after a space, for example "Hi" and "u" give
	 * "Hi u", with the title as subject.
	 */
	private PendingIntent getSharePendingIntent() {
		if (hasShare) {
			Intent sharePictureIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			sharePictureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String shareText = getText();
			if (touchUrl != null) {
				shareText = shareText + " " + touchUrl;
			}
			sharePictureIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sharePictureIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sharePictureIntent.setType("text/plain");
			int reqCode = getAutoId();
			return PendingIntent.getActivity(context,
					reqCode, sharePictureIntent, CommonExtensionsKt.addImmutableFlag(0));
		} else
			return null;
	}

	/**
	 * Local paths are turned into a file Uri with a read grant; anything else is parsed as a Uri.
	 */
	private PendingIntent getOpenTouchUrlPendingIntent() {
		PendingIntent contentIntent = null;
		if (touchUrl != null) {
			int reqCode = getAutoId();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setData(FileUtils
					.isLocalFile(touchUrl) ? Util.getFileUri(touchUrl)
					: Uri.parse(touchUrl));
			contentIntent = PendingIntent.getActivity(context, reqCode, intent,
					CommonExtensionsKt.addImmutableFlag(0));
		}
		return contentIntent;
	}

	/**
	 * Only works once the picture is in the image cache; otherwise it returns null and no
	 * share-picture action is added.
	 */
	private PendingIntent getSharePicturePendingIntent() {
		if (hasShare) {
			Uri fileUri = ImageManager.getCacheImageContent(context,
					pictureUrl, pictureFileName);
			if (fileUri != null) {
				Intent sharePictureIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharePictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sharePictureIntent.setType("image/*");
				sharePictureIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						fileUri);
				sharePictureIntent.putExtra(android.content.Intent.EXTRA_TITLE,
						getTitle());
				sharePictureIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getTitle());
				sharePictureIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						getTitle() + ": " + getText());
				int reqCode = getAutoId();
				return PendingIntent.getActivity(context,
						reqCode, sharePictureIntent, CommonExtensionsKt.addImmutableFlag(0));
			}
		}
		return null;
	}

	/**
	 * Tells DeleteImageService which cached picture to remove, identified by both file name and
	 * URL.
	 */
	private PendingIntent getDeletePicturePendingIntent() {
		Intent deleteImageIntent = new Intent(context, DeleteImageService.class);
		deleteImageIntent.putExtra(DeleteImageService.EXTRA_DELETE_IMAGE,
				pictureFileName);
		deleteImageIntent.putExtra(DeleteImageService.EXTRA_DELETE_IMAGE_URL,
				pictureUrl);
		return PendingIntent
				.getService(context, getAutoId(), deleteImageIntent,
						CommonExtensionsKt.addImmutableFlag(0));
	}

	/**
	 * Recomputes the cache file name from the new URL, so any custom file name must be set after
	 * this call.
	 */
	public NotificationInfo setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
		setPictureFileName(getUrlFileName());
		return this;
	}

	private String getUrlFileName() {
		return FileSource.fileNameOf(pictureUrl);
	}

	public NotificationInfo setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		return this;
	}

	private int getNotificationIconSize() {
		if (notificationIconSize == null)
			notificationIconSize = Util.dpToPx(context, 64);
		return notificationIconSize;
	}

	public Bitmap getStatusBarIconBitmap() {
		return statusBarIconBitmap;
	}

	public NotificationInfo setStatusBarIconBitmap(Bitmap statusBarIconBitmap) {
		this.statusBarIconBitmap = statusBarIconBitmap;
		return this;
	}

	public NotificationInfo setStatusBarIconSource(String text) {
		this.statusBarIconSource = text;
		return this;
	}

	private Bitmap getTextIconBitmap(String iconText) {
		return ImageManager.getTextIconBitmap(context, iconText, "16", null,
				null);
	}

	/**
	 * Renders the text into a bitmap right away and stores it, so it takes precedence over
	 * statusBarIconSource at build time.
	 */
	public NotificationInfo setStatusBarIconText(String statusBarIcon) {
		return setStatusBarIconBitmap(getTextIconBitmap(statusBarIcon));
	}

	/**
	 * From API 16 this is the builder path with no style. Below it, a reduced notification is
	 * built: the content intent comes from the touch action or a VIEW intent for touchUrl;
	 * Activity is used for any type other than Service; and there are no buttons.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBasic(boolean buildOnly) {
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			Notification notification = getNotificationBuilder().build();
			return me.notify(notification, buildOnly);
		} else {
			Intent action = new Intent();
			boolean useService = getActionIntentType() == NotificationInfoActionType.Service;
			if (this.action == null) {
				if (touchUrl != null)
					try {
						action = new Intent(Intent.ACTION_VIEW, Uri
								.parse(touchUrl));
					} catch (Exception e) {
					}
			} else {
				action = this.action;
			}

			Builder builder = new Builder(context);

			PendingIntent actionPending = useService ? getActionPendingIntent(
					action, NotificationInfoActionType.Service, null, false)
					: getActionPendingIntent(action,
							NotificationInfoActionType.Activity, null, false);

			builder.setContentText(getText()).setContentTitle(getTitle())
					.setSmallIcon(getStatusBarIcon().getResId()).setOngoing(persistent)
					.setContentIntent(actionPending);

			builder.setLargeIcon(ImageManager.getImage(context, getIconUrl(),
					getNotificationIconSize(), getNotificationIconSize()));
			if (id == null)
				return me.notify(getAutoId(), builder.getNotification(), buildOnly);
			else
				return me.notify(getIdInt(), builder.getNotification(), buildOnly);
		}
	}

	private int getAutoId() {
		return getAutoId(context);
	}

	/**
	 * Reads "autoid" from preferences (default 1), adds one and stores it back, so the first call
	 * returns 2. Every PendingIntent in this class consumes one value, which keeps request codes
	 * distinct across processes.
	 */
	public static int getAutoId(Context context) {
		int autoId = BooleanPrefs.getInt(context, "autoid",
				1) + 1;
		BooleanPrefs
				.setInt(context, "autoid", autoId);
		return autoId;
	}

	/**
	 * Runs the whole build, including downloads, on a background thread and discards the result.
	 */
	public void notifyAutomaticType() {
		ThreadUtil.runInBackground(() -> notifyAutomaticType(false));
	}

	/**
	 * The callback runs on the same background thread that built the notification.
	 */
	public void notifyAutomaticType(Callback<Notification> onDone) {
		ThreadUtil.runInBackground(() -> {
			onDone.run(notifyAutomaticType(false));
		});
	}

	/**
	 * Builds and posts on the calling thread, including any network or disk loading.
	 */
	public Notification notifyAutomaticTypeSync() {
		return notifyAutomaticType(false);
	}

	/**
	 * Chooses the style from what has been set, checked in this order: media buttons, big picture,
	 * inbox list, big text, and basic as the fallback. Media style wins when a fourth or fifth
	 * action exists on API 21+, or when it is forced. A picture URL or bitmap wins over any number
	 * of texts. More than one text gives an inbox list. A single text longer than 30 characters,
	 * or one holding a newline, or any expanded title or text, gives big text. When buildOnly is true
	 * the notification is built and returned but not posted.
	 */
	public Notification notifyAutomaticType(boolean buildOnly) {
		Notification notification;
		// The API 21 check only gates the four-or-five-action case; a forced media notification
		// also reaches notifyMediaButtons below API 21, which then falls back to basic.
		if ((ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP) && (hasAction4() || hasAction5()))  || getForceMediaNotification())
			notification = notifyMediaButtons(buildOnly);
		else{
			if (getPictureUrl() != null || getPictureBitmap() != null) {
				notification = notifyBigPicture(buildOnly);
			} else {
				String[] texts = getTexts();
				if (texts != null && texts.length > 1) {
					notification = notifyList(buildOnly);
				} else if (texts != null
						&& (getText().length() > 30
						|| getText().contains("\n")
						|| getTextExpanded() != null || getTitleExpanded() != null))
					notification = notifyBigText(buildOnly);
				else
					notification = notifyBasic(buildOnly);
			}
		}

		if (notification != null) {
			// the builder only sets the vibration for priority >= 0, so vibrate manually here
			if (getPriority() < 0) {
				long[] vibrationPattern = this.vibrationPattern;
				// The repeat index of -1 plays the pattern once.
				if (vibrationPattern != null && vibrationPattern.length > 0) {
					((Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE))
							.vibrate(this.vibrationPattern, -1);

				}
			}
		}
		return notification;

	}

	/**
	 * Unlike notifyAutomaticType, this does not check the API level.
	 */
	public boolean willUseMediaStyle() {
		return hasAction4() || hasAction5() || getForceMediaNotification();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyList() {
		return notifyList(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyList(boolean buildOnly) {
		// Up to seven lines are added unconverted, and the summary counts every text. For example,
		// nine texts show seven lines with the summary "9 lines". Auto-cancel is forced whatever
		// dismissOnTouch says.
		if (getTexts() != null && getTexts().length > 0) {
			if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
				// The builder is filled with no large icon, since this path passes no picture.
				Builder builder = getNotificationBuilderAction(null);
				InboxStyle inboxStyle = new Notification.InboxStyle(builder);
				inboxStyle.setBigContentTitle(html(getTitleExpanded()));

				for (int i = 0; i < 7 && i < me.getTexts().length; i++)
					inboxStyle = inboxStyle.addLine(me.getTexts()[i]);
				Notification notification = inboxStyle.setSummaryText(
						me.getTexts().length + " lines").build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				return me.notify(getNewOrGivenId(), notification, buildOnly);
			} else
				return notifyBasic(buildOnly);
		} else
			return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notifyBigText() {
		notifyBigText(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigText(boolean buildOnly) {
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			Builder builder = getNotificationBuilder();
			BigTextStyle bigTextStyle = new BigTextStyle(builder);
			if (getTitleExpanded() != null)
				bigTextStyle.setBigContentTitle(html(getTitleExpanded()));

			CharSequence formattedTextExpanded = getFormattedTextExpanded();
			// The expanded body is taken from the formatted expanded text, then the expanded text,
			// then the main text.
			if(formattedTextExpanded!=null)
				bigTextStyle.bigText(formattedTextExpanded);
			else if (getTextExpanded() != null)
				bigTextStyle.bigText(html(getTextExpanded()));
			else
				bigTextStyle.bigText(html(getText()));
			return me.notify(bigTextStyle.build(), buildOnly);
		} else
			return notifyBasic(buildOnly);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigPicture() {
		return notifyBigPicture(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigPicture(boolean buildOnly) {
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			String url = getPictureUrl();
			// A picture URL wins over a set bitmap. The image is loaded through the cache, or
			// downloaded, on the calling thread.
			if (url != null) {
				Bitmap picture = ImageManager.getCacheImageBitmap(context, url, pictureFileName,
								getSkipBigImageCache(), null, null);
				return notifyBigPicture(picture, buildOnly);
			} else {
				if (getPictureBitmap() != null)
					return notifyBigPicture(getPictureBitmap(), buildOnly);
				else
					return null;
			}

		} else
			return notifyBasic(buildOnly);
	}

	public Boolean getSkipBigImageCache() {
		return skipBigImageCache != null ? skipBigImageCache : false;
	}

	public Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	public NotificationInfo setPictureBitmap(Bitmap pictureBitmap) {
		this.pictureBitmap = pictureBitmap;
		return this;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBigPicture(Bitmap picture, boolean buildOnly) {
		Builder builder = getNotificationBuilder();
		PendingIntent sharePicturePending = getSharePicturePendingIntent();
		// When dismissed, a URL-loaded picture is removed from the cache, unless a delete action
		// of the caller's own is set.
		if (actionDelete == null && actionDeletePending == null && getPictureBitmap() == null)
			builder.setDeleteIntent(getDeletePicturePendingIntent());
		BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(
				builder);
		if (sharePicturePending != null)
			addAction(builder, android.R.drawable.ic_menu_share,
					"Share picture", sharePicturePending, null);

		// The summary under the picture uses the expanded text, or else the subtext.
		if (getTextExpanded() != null)
			bigPictureStyle.setSummaryText(html(getTextExpanded()));
		else if (getSubText() != null)
			bigPictureStyle.setSummaryText(html(getSubText()));

		if (getTitleExpanded() != null)
			bigPictureStyle.setBigContentTitle(html(getTitleExpanded()));
		Bitmap iconBitmapExpanded = ImageManager.getImage(context, getIconUrlExpanded(), getNotificationIconSize(), getNotificationIconSize());
		if (iconBitmapExpanded != null)
			bigPictureStyle.bigLargeIcon(iconBitmapExpanded);
		builder.setStyle(bigPictureStyle);

		return me.notify(bigPictureStyle.bigPicture(picture).build(), buildOnly);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyMediaButtons() {
		return notifyMediaButtons(false);
	}

	/**
	 * The shared media session is used, and only its token is passed to the style.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyMediaButtons(boolean buildOnly) {
		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			Builder builder = getNotificationBuilder();
			int[] actionsToShow = getActionsToShowInMediaNotification();

			// When an extender already set a style, MediaStyle is skipped, but the compact indices
			// still come from getActionsToShowInMediaNotification.
			if (!setStyleByExtender) {

				MediaStyle mediaStyle = new Notification.MediaStyle()
						.setShowActionsInCompactView(actionsToShow);
				if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
					MediaSession session = MediaSessionHolder.INSTANCE.getInstance().getSession();
					mediaStyle.setMediaSession(session.getSessionToken());
				}
				builder.setStyle(mediaStyle);
			}
			return me.notify(builder.build(), buildOnly);
		} else
			return notifyBasic(buildOnly);
	}

	/**
	 * An empty string counts the same as null.
	 */
	private boolean isNotNull(String text) {
		return text != null && !text.equals("");
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Builder getNotificationBuilder() {
			String iconUrl = getIconUrl();
			Drawable iconDrawable = getIconDrawable();
			Bitmap actualPicture;
		actualPicture = getLargeIconBitmap();
		// The large icon is resolved in order: set bitmap, iconUrl scaled to 64dp, icon drawable,
		// then none.
		if (actualPicture == null) {
			if (iconUrl != null) {

				int iconSize = getNotificationIconSize();
				actualPicture = ImageManager.getImage(context, iconUrl, iconSize,
						iconSize);
			} else if (iconDrawable != null) {
				actualPicture = ImageManager.drawableToBitmap(iconDrawable);
			} else
				actualPicture = null;
		}

			return getNotificationBuilderAction(actualPicture);
	}

	private void setRemoteViewsIfNeeded(Notification notification) {
		RemoteViews collapsedView = getCollapsedView();
		RemoteViews expandedView = getExpandedView();

		if (collapsedView != null) {
			notification.contentView = collapsedView;
		}

		// The expanded view is only set on API 16+, where bigContentView exists.
		if (expandedView != null && ApiLevel.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN))
			notification.bigContentView = expandedView;

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification notifyBasic() {
		return notifyBasic(false);
	}

	/**
	 * Loaded lazily from the icon resource, skipping the default icon, and cached in the transient
	 * field.
	 */
	public Drawable getIconDrawable() {
		if (iconDrawable == null) {
			int resId = getIconResource();
			if (resId != 0 && resId != ImageDefaults.defaultIcon)
				iconDrawable = context.getResources().getDrawable(resId);
		}

		return iconDrawable;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public NotificationInfo setAction1Pending(PendingIntent action1Pending) {
		this.action1Pending = action1Pending;
		return this;
	}

	public NotificationInfo setAction2Pending(PendingIntent action2Pending) {
		this.action2Pending = action2Pending;
		return this;
	}

	public NotificationInfo setAction1IconSource(String action1IconSource) {
		this.action1IconSource = action1IconSource;
		return this;
	}

	public String getAction1IconSource() {
		return action1IconSource;
	}

	public NotificationInfo setAction2IconSource(String action2IconSource) {
		this.action2IconSource = action2IconSource;
		return this;
	}

	public String getAction2IconSource() {
		return action2IconSource;
	}

	public String getAction1Label() {
		return action1Label;
	}

	public NotificationInfo setAction2Icon(IconInfo action2Icon) {
		this.action2Icon = action2Icon;
		return this;
	}

	public String getAction2Label() {
		return action2Label;
	}

	public IconInfo getAction2Icon() {
		return getIconOrDefault(action2Icon);
	}

	/**
	 * 0 means unset and reads as the default icon.
	 */
	public int getIconResource() {
		return iconResource == 0 ? ImageDefaults.defaultIcon : iconResource;
	}

	public NotificationInfo setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
		return this;
	}

	public NotificationInfo setIconResource(int iconResource) {
		this.iconResource = iconResource;
		return this;
	}

	public NotificationInfo setPictureFileName(String pictureFileName) {
		this.pictureFileName = pictureFileName;
		return this;
	}

	public String getPictureFileName() {
		return pictureFileName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * Unlike the long[] overload, an unparsable string keeps the previous pattern.
	 */
	public NotificationInfo setVibrationPattern(String vibrationPattern) {
		long[] pattern = parseVibrationPattern(vibrationPattern);
		if (pattern != null)
			this.vibrationPattern = pattern;
		return this;
	}

	public NotificationInfo setVibrationPattern(long[] vibrationPattern) {
		this.vibrationPattern = vibrationPattern;
		return this;
	}

	/**
	 * Splits on commas and trims each token. For example, "0, 500,0,750" gives [0, 500, 0, 750]
	 * and "0,,500" gives [0, 500], since empty tokens are skipped. Any non-number such as "0,x"
	 * makes the whole result null.
	 */
	public static long[] parseVibrationPattern(String vibrationPattern) {
		try {
			if (vibrationPattern != null && !vibrationPattern.equals("")) {
				StringTokenizer patternStringTokenizer = new StringTokenizer(
						vibrationPattern, ",");
				ArrayList<Long> patternTokens = new ArrayList<Long>();
				while (patternStringTokenizer.hasMoreElements()) {
					String token = patternStringTokenizer.nextToken();
					token = token.trim();
					long tokenLong = Long.parseLong(token);
					patternTokens.add(tokenLong);
				}
				long[] pattern = new long[patternTokens.size()];
				int i = 0;
				for (Long patternToken : patternTokens) {
					pattern[i] = patternToken;
					i++;
				}
				return pattern;
			}
		} catch (Exception e) {

		}
		return null;
	}

	public long[] getVibrationPattern() {
		return vibrationPattern;
	}

	public NotificationInfo setDefaultSound() {
		return setSound(getDefaultSound());
	}

	/**
	 * The system's default notification ringtone Uri, as opposed to the fixed settings Uri below.
	 */
	public static Uri getDefaultSound() {
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}

	public static Uri getDefaultNotificationSound() {
		return Uri.parse("content://settings/system/notification_sound");
	}

	public NotificationInfo setSound(Uri uri) {
		sound = uri;
		return this;
	}

	/**
	 * A null string leaves the current sound unchanged, and a parse failure is logged instead of
	 * thrown.
	 */
	public NotificationInfo setSound(String uri) {
		if (uri != null)
			try {
				setSound(Uri.parse(uri));
			} catch (Exception e) {
				Util.logException(e);
			}
		return this;
	}

	public Uri getSound() {
		return sound;
	}

	public int getCountActions() {
		return countActions;
	}

	public NotificationInfo setCountActions(int countActions) {
		this.countActions = countActions;
		return this;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Builder addAction(Builder builder, int iconRes, String label,
							  Intent action, NotificationInfoActionType actionIntentType,
							  PendingIntent actionPending, String iconSource,
							  boolean unlockScreen) {

		return addAction(builder, iconRes, label,
				getActionPendingIntent(action, actionIntentType,
						actionPending, unlockScreen), iconSource);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Builder addAction(Builder builder, int iconRes, String label,
							  PendingIntent action, String iconSource) {

		if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			Notification.Action.Builder actionBuilder = null;
			CharSequence htmlLabel = html(label);
			if (iconSource != null && canUseIconsInStatusBar()) {

				Integer iconSize = DimensionUtils.dpToPx(context, 32);
				Bitmap bmpResized = ImageManager.getImage(context, iconSource);
				bmpResized = ImageManager.resize(bmpResized, iconSize, iconSize);
				if (bmpResized != null) {

					actionBuilder = new Notification.Action.Builder(Icon.createWithBitmap(bmpResized),
							htmlLabel, action);
				}
			}
			if (actionBuilder == null)
				actionBuilder = new Notification.Action.Builder(iconRes, htmlLabel, action);
			builder.addAction(actionBuilder.build());
		} else {
			builder.addAction(iconRes, html(label), action);
		}

		if (!isLocalOnly() && ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP))
			builder.extend(new WearableExtender().addAction(new Action(iconRes,
					html(label), action)));
		countActions++;
		return builder;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	public static Builder addReplyAction(Builder builder, NotificationInfo item, String[] choicesOverride) {
		// The reply action is only added with a label and with either an Intent or a
		// PendingIntent; otherwise the builder is returned untouched.
		if (ApiLevel.isApiBelow(Build.VERSION_CODES.KITKAT_WATCH))
			return builder;

		String replyLabel = item.getReplyLabel();
		Intent action = item.getReplyAction();
		PendingIntent pending = item.getReplyActionPending();

		if (replyLabel == null)
			return builder;
		if (action == null && pending == null)
			return builder;

		RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
				.setLabel(replyLabel)
				.setAllowFreeFormInput(true)
				.build();
		// Non-empty choices rebuild the input with quick-reply options while keeping free-form
		// input allowed.
		if(choicesOverride!=null && choicesOverride.length>0) {
			remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
					.setLabel(replyLabel)
					.setAllowFreeFormInput(true)
					.setChoices(choicesOverride)
					.build();
		}

		// The system writes the typed reply into the intent, so a reply intent built here stays
		// mutable.
		if (pending == null && ApiLevel.isApiAtLeast(Build.VERSION_CODES.S))
			pending = PendingIntent.getService(App.getInstance(), getAutoId(App.getInstance()), action, PendingIntent.FLAG_MUTABLE);
		// A given PendingIntent is used as it is. Below API 31, an Intent alone is wrapped as a
		// service PendingIntent by getActionPendingIntent.
		PendingIntent replyIntent = getActionPendingIntent(action,
				NotificationInfoActionType.Service, pending, false);

		Action.Builder replyAction = null;

		// A reply icon bitmap is used only when status-bar icons are allowed and the source loads;
		// otherwise the built-in reply icon is used.
		if (canUseIconsInStatusBar()) {
			String replyIconSource = item.getReplyIcon();

			Bitmap iconBitmap = ImageManager.getImage(item.getContext(), replyIconSource);
			if (iconBitmap != null) {
				replyAction = new Action.Builder(Icon.createWithBitmap(iconBitmap),
						replyLabel, replyIntent);
			}
		}
		if (replyAction == null) {
			replyAction = new Action.Builder(ImageDefaults.replyIcon,
					replyLabel, replyIntent);
		}
		builder.addAction(replyAction.addRemoteInput(remoteInput).build());



		return builder;
	}

	/**
	 * The preference is checked on every call, so turning it off applies at once. The device
	 * result is cached in a static field for the rest of the process and needs API 23+.
	 */
	private static boolean canUseIconsInStatusBar() {
		if (!getShouldUseStatusBarIconClass())
			return false;

		if (canUseIconsInStatusBar == null) {
			boolean canUse = ApiLevel.isApiAtLeast(Build.VERSION_CODES.M);

			// on Android 6.0 these devices fail to show icons built with the Icon class
			if (canUse)
				canUse = !(ApiLevel.isApiEqual(Build.VERSION_CODES.M) && CollectionHelper.anyMatchArray(App
						.getInstance(), new Mapper<String, Boolean>() {

					@Override
					public Boolean call(String device) throws Exception {
						return device.equals(Build.MODEL);
					}
				}, new String[] { "SGP612", "SGP611", "SGP621", "SGP641",
						"E6833", "E6883", "E6853", "D5803", "D6603", "E6653",
						"F3216", "SM-N910G", "SM-G900I", "SM-T800", "SM-N910C",
						"Le X522", "SM-T713", "SM-G900F", "SM-N915FY",
						"SM-G800F", "SM-N910T", "SM-G900W8" }));

			canUseIconsInStatusBar = canUse;
		}
		return canUseIconsInStatusBar;
	}

	public static void startForegroundServiceIfNeeded(Service service) {
		NotificationInfo.startForegroundServiceIfNeeded(service, service.getString(TaskerKeys.backgroundServiceTitle), null);
	}

	public static void startForegroundServiceIfNeeded(Service service, String serviceTitle, Callback<NotificationInfo> onBackgroundServiceNotificationCreated) {
		NotificationInfo.startForegroundServiceIfNeeded(service, serviceTitle, false, onBackgroundServiceNotificationCreated);
	}

	/**
	 * Does nothing below API 26 or for a target SDK below 26 unless forced. The callback can
	 * change the notification before it is built, and every service uses the same foreground id.
	 */
	public static void startForegroundServiceIfNeeded(Service service, String serviceTitle, boolean force, Callback<NotificationInfo> onBackgroundServiceNotificationCreated) {
		if (!force && (ApiLevel.isApiBelow(Build.VERSION_CODES.O) || ServiceStarter.getTargetSdk() < Build.VERSION_CODES.O))
			return;

		NotificationInfo notificationService = getBackgroundServiceNotification(serviceTitle);
		if (onBackgroundServiceNotificationCreated != null)
			onBackgroundServiceNotificationCreated.run(notificationService);
		service.startForeground(41881,
				notificationService.getNotification());
	}

	/**
	 * Minimum priority. For target SDK 26+ it uses a dedicated channel with no importance and no
	 * badge.
	 */
	public static NotificationInfo getBackgroundServiceNotification(String serviceTitle) {
		NotificationInfo notificationService = new NotificationInfo(App.getInstance())
				.setTitle(serviceTitle).setText("Running...").setPriority(Notification.PRIORITY_MIN);

		if (ServiceStarter.getTargetSdk() >= Build.VERSION_CODES.O)
			notificationService.setImportance(NotificationManager.IMPORTANCE_NONE)
					.setChannelId("background_service")
					.setChannelName("Background Service")
					.setChannelDescription("Notifications for the background service that runs Tasker actions")
					.setBypassDnd(false)
					.setShowBadge(false);
		return notificationService;
	}

	/**
	 * Always uses the application context. For example, a null pending with type Activity gives
	 * getActivity with a new request code; with unlockScreen set, that result is then wrapped in
	 * another activity PendingIntent.
	 */
	public static PendingIntent getActionPendingIntent(Intent action,
												 NotificationInfoActionType actionType,
												 PendingIntent actionPending, boolean unlockScreen) {
		Context context = App.getInstance();
		if (actionPending == null) {
			actionPending = actionType == NotificationInfoActionType.Service ? PendingIntent
					.getService(context, getAutoId(context), action,
							CommonExtensionsKt.addImmutableFlag(0))
					: actionType == NotificationInfoActionType.Activity ? PendingIntent
					.getActivity(context, getAutoId(context),
							action, CommonExtensionsKt.addImmutableFlag(0))
					: PendingIntent.getBroadcast(context,
					getAutoId(context), action, CommonExtensionsKt.addImmutableFlag(0));
		}

		// wrap the action so that it only runs after the screen is unlocked
		if (unlockScreen) {
			action = new Intent(context,
					ActivityRunIntentWithUnlockedScreen.class);
			action.putExtra(
					ActivityRunIntentWithUnlockedScreen.INTENT_TO_RUN,
					actionPending);
			actionPending = PendingIntent.getActivity(context,
					getAutoId(context), action, CommonExtensionsKt.addImmutableFlag(0));
		}
		return actionPending;

	}

	public NotificationInfo setAction3Label(String action3Label) {
		this.action3Label = action3Label;
		return this;
	}

	public IconInfo getAction3Icon() {
		return getIconOrDefault(action3Icon);
	}

	public NotificationInfo setAction3Icon(IconInfo action3Icon) {
		this.action3Icon = action3Icon;
		return this;
	}

	public String getAction3Label() {
		return action3Label;
	}

	public NotificationInfo setAction3IconSource(String action3IconSource) {
		this.action3IconSource = action3IconSource;
		return this;
	}

	public String getAction3IconSource() {
		return action3IconSource;
	}

	public NotificationInfo setAction2Label(String action2Label) {
		this.action2Label = action2Label;
		return this;
	}

	public Bitmap getLargeIconBitmap() {
		return largeIconBitmap;
	}

	public NotificationInfo setLargeIconBitmap(Bitmap largeIconBitmap) {
		this.largeIconBitmap = largeIconBitmap;
		return this;
	}

	/**
	 * Converts the generic action into a service intent and sets the slot's type to match; setting
	 * the type separately afterwards would override it.
	 */
	public NotificationInfo setAction1 (GenericAction action){
		setAction1(ServiceGenericActions.buildIntent(action));
		setAction1IntentType(NotificationInfoActionType.Service);
		return this;
	}

	public NotificationInfo setAction1 (Intent action1){
		this.action1 = action1;
		return this;
	}
	public NotificationInfo setAction1Icon (int icon){
		return setAction1Icon(new IconInfo(icon));
	}

	public NotificationInfo setAction2 (Intent action2){
		this.action2 = action2;
		return this;
	}
	public NotificationInfo setAction2 (GenericAction action2){
		setAction2(ServiceGenericActions.buildIntent(action2));
		setAction2IntentType(NotificationInfoActionType.Service);
		return this;
	}

	public NotificationInfo setAction2Icon (int icon){
		return setAction2Icon(new IconInfo(icon));
	}
	public NotificationInfo setAction3Icon (int icon){
		return setAction3Icon(new IconInfo(icon));
	}

	public NotificationInfo setAction4Icon (int icon){
		return setAction4Icon(new IconInfo(icon));
	}

	public NotificationInfo setAction5Icon (int icon){
		return setAction5Icon(new IconInfo(icon));
	}

	public NotificationInfo setAction (Intent action){
		this.action = action;
		return this;
	}

	public NotificationInfo setAction (GenericAction action){
		setAction(ServiceGenericActions.buildIntent(action));
		setActionIntentType(NotificationInfoActionType.Service);
		return this;
	}

	public NotificationInfo setActionActivity (GenericAction action){
		setAction(ActivityGenericActions.getStartIntent(action));
		setActionIntentType(NotificationInfoActionType.Activity);
		return this;
	}

	/**
	 * Starts the given activity on touch by pairing a plain component Intent with the Activity
	 * type.
	 */
	public NotificationInfo setAction (Class<? extends Activity>activityClass){
		setAction(new Intent(App.getInstance(), activityClass));
		setActionIntentType(NotificationInfoActionType.Activity);
		return this;
	}


	public NotificationInfo setActionIntentType(
			NotificationInfoActionType actionIntentType) {
		this.actionIntentType = actionIntentType;
		return this;
	}

	public NotificationInfo setAction1IntentType(
			NotificationInfoActionType action1IntentType) {
		this.action1IntentType = action1IntentType;
		return this;
	}

	public NotificationInfo setAction2IntentType(
			NotificationInfoActionType action2IntentType) {
		this.action2IntentType = action2IntentType;
		return this;
	}

	public NotificationInfo setAction3IntentType(
			NotificationInfoActionType action3IntentType) {
		this.action3IntentType = action3IntentType;
		return this;
	}

	public NotificationInfo setAction4IntentType(
			NotificationInfoActionType action4IntentType) {
		this.action4IntentType = action4IntentType;
		return this;
	}

	public NotificationInfo setAction5IntentType(
			NotificationInfoActionType action5IntentType) {
		this.action5IntentType = action5IntentType;
		return this;
	}

	public NotificationInfo setActionUnlockScreen(
			boolean actionUnlockScreen) {
		this.actionUnlockScreen = actionUnlockScreen;
		return this;
	}

	public NotificationInfo setAction1UnlockScreen(
			boolean action1UnlockScreen) {
		this.action1UnlockScreen = action1UnlockScreen;
		return this;
	}

	public NotificationInfo setAction2UnlockScreen(
			boolean action2UnlockScreen) {
		this.action2UnlockScreen = action2UnlockScreen;
		return this;
	}

	public Intent getAction() {
		return action;
	}

	public NotificationInfo setPersistent(boolean persistent) {
		this.persistent = persistent;
		return this;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public String getId() {
		return id;
	}

	public NotificationInfo setId(String id) {
		this.id = id;
		return this;
	}

	public Integer getIdInt() {
		return getIdInt(id);
	}

	/**
	 * The notification id is the string's hashCode, and null stays null.
	 */
	public static Integer getIdInt(String id) {
		return id == null ? null : id.hashCode();
	}

	public NotificationInfo setActionPending(PendingIntent actionPending) {
		this.actionPending = actionPending;
		return this;
	}

	public PendingIntent getActionPending() {
		return actionPending;
	}

	public PendingIntent getAction1Pending() {
		return action1Pending;
	}

	public PendingIntent getAction2Pending() {
		return action2Pending;
	}

	public NotificationInfo setAction3Pending(PendingIntent action3Pending) {
		this.action3Pending = action3Pending;
		return this;
	}

	public PendingIntent getAction3Pending() {
		return action3Pending;
	}

	public NotificationInfo setTicker(String ticker) {
		this.ticker = ticker;
		return this;
	}

	/**
	 * Falls back to the text and then the title. getText never returns null, so in practice the
	 * title is never reached.
	 */
	public String getTicker() {
		if (ticker != null && !"".equals(ticker))
			return ticker;

		String text = getText();
		if (text != null) {
			return text;
		}

		return getTitle();
	}

	public NotificationInfo setDismissOnTouch(boolean dismissOnTouch) {
		this.dismissOnTouch = dismissOnTouch;
		return this;
	}

	public boolean isDismissOnTouch() {
		return dismissOnTouch;
	}

	/**
	 * A null first entry is replaced in place with "", and a null array reads as "".
	 */
	public String getText() {
		if (texts != null) {
			if (texts[0] == null)
				texts[0] = "";
			return texts[0];
		} else
			return "";
	}

	public String[] getTexts() {
		return texts;
	}

	public int getPriority() {
		return priority;
	}

	public NotificationInfo setNumber(String number) {
		this.number = number;
		return this;
	}

	public String getNumber() {
		return number;
	}

	public NotificationInfo setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
		return this;
	}

	public String getContentInfo() {
		return contentInfo;
	}

	public NotificationInfo setSubText(String subText) {
		this.subText = subText;
		return this;
	}

	public String getSubText() {
		return subText;
	}

	public NotificationInfo setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public NotificationInfo setMaxProgress(String maxProgress) {
		this.maxProgress = maxProgress;
		return this;
	}

	public String getMaxProgress() {
		return maxProgress;
	}

	public NotificationInfo setProgress(String progress) {
		this.progress = progress;
		return this;
	}

	public String getProgress() {
		return progress;
	}

	public NotificationInfo setTouchUrl(String touchUrl) {
		this.touchUrl = touchUrl;
		return this;
	}

	public String getTouchUrl() {
		return touchUrl;
	}

	/**
	 * Replaces every text with a single one, so any inbox lines are dropped.
	 */
	public NotificationInfo setText(String text) {
		return setTexts(new String[] { text });
	}

	public NotificationInfo setTexts(String[] texts) {
		this.texts = texts;
		return this;
	}

	public NotificationInfo setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public boolean isUseHtml() {
		return useHtml;
	}

	public NotificationInfo setUseHtml(boolean useHtml) {
		this.useHtml = useHtml;
		return this;
	}

	public NotificationInfo setStatusBarIcon(int statusBarIcon) {
		return setStatusBarIcon(new IconInfo(
				statusBarIcon));
	}

	public NotificationInfo setAction4Icon(IconInfo action4Icon) {
		this.action4Icon = action4Icon;
		return this;
	}

	public NotificationInfo setAction4IconSource(String action4IconSource) {
		this.action4IconSource = action4IconSource;
		return this;
	}

	public String getAction4IconSource() {
		return action4IconSource;
	}

	public IconInfo getAction4Icon() {
		return getIconOrDefault(action4Icon);
	}

	public NotificationInfo setAction4Pending(PendingIntent action4Pending) {
		this.action4Pending = action4Pending;
		return this;
	}

	public PendingIntent getAction4Pending() {
		return action4Pending;
	}

	public NotificationInfo setAction5Icon(IconInfo action5Icon) {
		this.action5Icon = action5Icon;
		return this;
	}

	public NotificationInfo setAction5IconSource(String action5IconSource) {
		this.action5IconSource = action5IconSource;
		return this;
	}

	public String getAction5IconSource() {
		return action5IconSource;
	}

	public IconInfo getAction5Icon() {
		return getIconOrDefault(action5Icon);
	}

	public PendingIntent getActionDeletePending() {
		return actionDeletePending;
	}

	public NotificationInfo setAction5Pending(PendingIntent action5Pending) {
		this.action5Pending = action5Pending;
		return this;
	}

	public NotificationInfo setAction5Label(String action5Label) {
		this.action5Label = action5Label;
		return this;
	}

	public PendingIntent getAction5Pending() {
		return action5Pending;
	}

	public NotificationInfo setActionDeletePending(
			PendingIntent actionDeletePending) {
		this.actionDeletePending = actionDeletePending;
		return this;
	}

	public Intent getActionDelete() {
		return actionDelete;
	}

	public NotificationInfo setActionDelete(Intent actionDelete) {
		this.actionDelete = actionDelete;
		return this;
	}

	public NotificationInfo setActionDelete (GenericAction action){
		setActionDelete(ServiceGenericActions.buildIntent(action));
		setDeleteIntentType(NotificationInfoActionType.Service);

		return this;
	}


	public boolean isHasShare() {
		return hasShare;
	}

	public NotificationInfo setHasShare(boolean hasShare) {
		this.hasShare = hasShare;
		return this;
	}

	public NotificationInfo setActionDeleteUnlockScreen(
			boolean deleteUnlockScreen) {
		this.deleteUnlockScreen = deleteUnlockScreen;
		return this;
	}

	public boolean getAction1UnlockScreen() {
		return action1UnlockScreen;
	}

	public boolean getAction2UnlockScreen() {
		return action2UnlockScreen;
	}

	public boolean getActionUnlockScreen() {
		return actionUnlockScreen;
	}

	public boolean getActionDeleteUnlockScreen() {
		return deleteUnlockScreen;
	}

	public NotificationInfo setDeleteIntentType(
			NotificationInfoActionType deleteIntentType) {
		this.deleteIntentType = deleteIntentType;
		return this;
	}

	public NotificationInfoActionType getActionIntentType() {
		return actionIntentType;
	}

	public NotificationInfoActionType getAction1IntentType() {
		return action1IntentType;
	}

	public NotificationInfoActionType getAction2IntentType() {
		return action2IntentType;
	}

	public NotificationInfoActionType getAction3IntentType() {
		return action3IntentType;
	}

	public NotificationInfoActionType getAction4IntentType() {
		return action4IntentType;
	}

	public NotificationInfoActionType getAction5IntentType() {
		return action5IntentType;
	}

	public NotificationInfoActionType getDeleteIntentType() {
		return deleteIntentType;
	}

	public Context getContext() {
		return context;
	}

	public NotificationInfo setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Resolves each resource id to a string through this object's context.
	 */
	public void setReplyChoices(Integer... replyChoiceResIds) {
		if (replyChoiceResIds == null)
			return;
		setReplyChoices(CollectionHelper.mapArray(context, replyChoiceResIds, resId -> context.getString(resId.intValue())));
	}

	/**
	 * A non-zero badge type forces and stores true. Otherwise, with no explicit value, badges
	 * follow importance: shown at default importance or above.
	 */
	public boolean getShowBadge() {
		Integer badgeType = getBadgeType();

		if (badgeType != null && badgeType != 0) {
			showBadge = true;
		}
		if (showBadge == null)
			return getImportance() >= IMPORTANCE_DEFAULT;
		return showBadge;
	}

	/**
	 * -1 marks the value as unset and is replaced with 500 on first read.
	 */
	public int getLedOn() {
		if (ledOn == -1)
			ledOn = 500;
		return ledOn;
	}

	public NotificationInfo setLedOn(int ledOn) {
		this.ledOn = ledOn;
		return this;
	}

	public int getLedOff() {
		if (ledOff == -1)
			ledOff = 500;
		return ledOff;
	}

	public NotificationInfo setLedOff(int ledOff) {
		this.ledOff = ledOff;
		return this;
	}

	public String getLedColor() {
		return ledColor;
	}

	public NotificationInfo setLedColor(String ledColor) {
		this.ledColor = ledColor;
		return this;
	}

	public NotificationInfo getMe() {
		return me;
	}

	public NotificationInfo setMe(NotificationInfo me) {
		this.me = me;
		return this;
	}

	public String getGroup() {
		return group;
	}

	public NotificationInfo setGroup(String group) {
		this.group = group;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public NotificationInfo setCategory(String category) {
		this.category = category;
		return this;
	}

	public boolean isGroupSummary() {
		return isGroupSummary;
	}

	public NotificationInfo setGroupSummary(boolean isGroupSummary) {
		this.isGroupSummary = isGroupSummary;
		return this;
	}

	public boolean isIndeterminateProgress() {
		return indeterminateProgress;
	}

	public NotificationInfo setIndeterminateProgress(
			boolean indeterminateProgress) {
		this.indeterminateProgress = indeterminateProgress;
		return this;
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public NotificationInfo setLocalOnly(boolean localOnly) {
		this.localOnly = localOnly;
		return this;
	}

	public String getColor() {
		return color;
	}

	public NotificationInfo setColor(String color) {
		this.color = color;
		return this;
	}

	public Integer getColorResId() {
		return colorResId;
	}

	public NotificationInfo setColorResId(int colorResId) {
		this.colorResId = colorResId;
		return this;
	}

	public Integer getVisibility() {
		return visibility;
	}

	public NotificationInfo getPublicVersion() {
		return publicVersion;
	}

	public void setPublicVersion(NotificationInfo publicVersion) {
		this.publicVersion = publicVersion;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	/**
	 * An empty or missing color means no LED at all, both on the builder and on the channel.
	 */
	private Integer getLedColorInt() {
		String ledColor = getLedColor();
		if (Util.isEmpty(ledColor))
			return null;
		return Util.parseColor(ledColor);
	}

	public NotificationInfo setSkipBigImageCache(Boolean skipBigImageCache) {
		this.skipBigImageCache = skipBigImageCache;
		return this;
	}

	public Integer getGroupAlertBehaviour() {
		return groupAlertBehaviour;
	}

	public NotificationInfo setGroupAlertBehaviour(Integer groupAlertBehaviour) {
		this.groupAlertBehaviour = groupAlertBehaviour;
		return this;
	}

	public Long getTimeout() {
		return timeout;
	}

	public NotificationInfo setTimeout(Long timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * An empty id falls back to the shared default channel, whose name then also defaults to the
	 * id.
	 */
	public String getChannelId() {
		return Util.isEmpty(channelId) ? DEFAULT_NOTIFICATION_CHANNEL_ID : channelId;
	}

	public String getChannelIdRaw() {
		return channelId;
	}

	public NotificationInfo setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public String getChannelName() {
		return Util.isEmpty(channelName) ? getChannelId() : channelName;
	}

	public NotificationInfo setChannelName(String channelName) {
		this.channelName = channelName;
		return this;
	}

	public String getChannelDescription() {
		return Util.isEmpty(channelDescription) ? "Default Notification Channel" : channelDescription;
	}

	public NotificationInfo setChannelDescription(String channelDescription) {
		this.channelDescription = channelDescription;
		return this;
	}

	public String getChannelGroup() {
		return channelGroup;
	}

	public NotificationInfo setChannelGroup(String channelGroup) {
		this.channelGroup = channelGroup;
		return this;
	}

	public boolean getBypassDnd() {
		return bypassDnd == null ? false : bypassDnd;
	}

	public NotificationInfo setBypassDnd(Boolean bypassDnd) {
		this.bypassDnd = bypassDnd;
		return this;
	}

	public Integer getBadgeType() {
		return badgeType;
	}

	public NotificationInfo setBadgeType(Integer badgeType) {
		this.badgeType = badgeType;
		return this;
	}

	/**
	 * Without an explicit importance, priority is mapped to one. For example, priority 0 with no
	 * sound and no vibration gives 2, but with either gives 3; -2 gives 1; -1 gives 2; 1 or 2 give
	 * 4. Any other value gives 3.
	 */
	public int getImportance() {
		if (importance == null) {
			int priority = getPriority();

			if (priority == Notification.PRIORITY_DEFAULT) {
				Uri sound = getSound();
				long[] vibrationPattern = getVibrationPattern();

				if (sound == null && (vibrationPattern == null || vibrationPattern.length <= 0)) {
					return IMPORTANCE_LOW;
				} else {
					return IMPORTANCE_DEFAULT;
				}
			} else if (priority == Notification.PRIORITY_MIN) {
				return IMPORTANCE_MIN;
			} else if (priority == Notification.PRIORITY_LOW) {
				return IMPORTANCE_LOW;
			} else if (priority == Notification.PRIORITY_HIGH || priority == Notification.PRIORITY_MAX) {
				return IMPORTANCE_HIGH;
			}
		}

		return importance != null ? importance : IMPORTANCE_DEFAULT;
	}

	/**
	 * Any value that is not low, min, high or max reads as "Normal".
	 */
	public static String getPriorityText(int priority) {
		switch (priority) {
			case Notification.PRIORITY_LOW:
				return "Low";
			case Notification.PRIORITY_MIN:
				return "Min";
			case Notification.PRIORITY_HIGH:
				return "High";
			case Notification.PRIORITY_MAX:
				return "Max";
			default:
				return "Normal";
		}
	}

	public NotificationInfo setImportance(Integer importance) {
		this.importance = importance;
		return this;
	}

	/**
	 * Builds a channel from this object's settings. When re-creation is turned off and the channel
	 * exists, the new object is returned unregistered, so only its id is used and the system keeps
	 * the existing channel's settings.
	 */
	public NotificationChannel createNotificationChannel() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);

		String channelId = getChannelId();
		int importance = getImportance();
		NotificationChannel channel = new NotificationChannel(channelId, getChannelName(), importance);

		if (!getCreateChannelEvenIfExists() && notificationManager.getNotificationChannel(channelId) != null)
			return channel;

		channel.setDescription(getChannelDescription());

		Integer ledColorInt = getLedColorInt();
		boolean neededLight = ledColorInt != null;
		channel.enableLights(neededLight);
		if (neededLight) {
			channel.setLightColor(ledColorInt);
		}
		long[] vibrationPattern = getVibrationPattern();
		if (vibrationPattern != null && vibrationPattern.length > 0) {
			channel.enableVibration(true);
			channel.setVibrationPattern(getVibrationPattern());
		}

		String channelGroup = getChannelGroup();
		if (Util.isNotEmpty(channelGroup)) {
			// The group is created with its id as its display name before the channel joins it.
			notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(channelGroup, channelGroup));
			channel.setGroup(channelGroup);
		}

		channel.setBypassDnd(getBypassDnd());
		Integer visibility = getVisibility();
		if (visibility != null)
			channel.setLockscreenVisibility(visibility);
		channel.setShowBadge(getShowBadge());
		// A null sound gives a channel with no sound, using notification-usage audio attributes.
		channel.setSound(getSound(), getDefaultAudioAttributes());

		notificationManager.createNotificationChannel(channel);

		return channel;
	}

	/**
	 * Presets a high-priority warnings channel with a short vibration and the default sound;
	 * getImportance maps the max priority to high importance.
	 */
	public NotificationInfo setWarningChannel() {
		setChannelId("warnings");
		setChannelName("Warnings");
		setChannelDescription("Notifications that warn you about something that's wrong in the app");
		setPriority(Notification.PRIORITY_MAX);
		setVibrationPattern("0,500,0,750");
		return setDefaultSound();
	}

	public static AudioAttributes getDefaultAudioAttributes() {
		return new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setUsage(AudioAttributes.USAGE_NOTIFICATION)
				.build();
	}

	public void setCreateChannelEvenIfExists(boolean createChannelEvenIfExists) {
		this.createChannelEvenIfExists = createChannelEvenIfExists;
	}

	/**
	 * Null means true.
	 */
	public boolean getCreateChannelEvenIfExists() {
		return createChannelEvenIfExists == null ? true : createChannelEvenIfExists;
	}

	public static List<NotificationChannel> getNotificationChannels() {
		return ((NotificationManager) App.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotificationChannels();
	}

	public static void deleteNotificationChannel(String channelId) {
		((NotificationManager) App.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE)).deleteNotificationChannel(channelId);
	}

	public static String getAssociateDeviceText() {
		return "Starting in Android 8, " + Util.getAppName() + " needs to be able to manage notification categories to function properly.\n\n" +
				"To manage notification categories, Android needs this app to be associated with a device (any device), so please accept the association request that will show up after this.\n\n" +
				"Don't ask me why Android needs this, I really have no idea... :P\n\nIMPORTANT: For some reason your GPS needs to be on for this to work. You can disable it afterwards.";
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static void associateDeviceForChannels(final Activity activity) {
		if (ApiLevel.isApiBelow(Build.VERSION_CODES.O))
			return;

		if(hasDeviceAssociations(activity))
			return;

		final CompanionDeviceManager cdManager = activity.getSystemService(CompanionDeviceManager.class);
		if(cdManager==null)
			return;

		ThreadUtil.runInBackground(() -> {
			try {
				Boolean ok = DialogRx.askConfirm(activity, ASSOCIATE_DEVICE_TITLE, getAssociateDeviceText()).blockingGet();
				ProgressDialogHelper cancelableProgress = ProgressDialogHelper.createForActivityCancelable(activity,
						GETTING_DEVICES,
						true);
				cdManager.associate(new AssociationRequest.Builder().setSingleDevice(false).build(), new CompanionDeviceManager.Callback() {
					@Override
					public void onDeviceFound(IntentSender chooserLauncher) {
						cancelableProgress.dismiss();
						try {
							activity.startIntentSenderForResult(chooserLauncher,
									REQUEST_CODE_ASSOCIATE, new Intent(), 0, 0, 0);
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(CharSequence error) {
						Util.showMessage(activity, error.toString());
						cancelableProgress.dismiss();
					}
				}, null);
			} catch (Throwable throwable) {
				// Any failure in the dialog or association request goes to the shared Rx error
				// handler.
				DialogRx.handleRxError(throwable);
			}
		});
	}

	public static void handleAssociationForChannelsActivityResult(Activity activity, int requestCode, int resultCode) {
		if (ApiLevel.isApiBelow(Build.VERSION_CODES.O))
			return;

		// Only a successful result for the association request code shows the confirmation.
		if(requestCode==REQUEST_CODE_ASSOCIATE && resultCode== Activity.RESULT_OK) {
			DialogRx.askConfirm(activity, "Success!", "AutoNotification can now manage your notification channels!").subscribe(DialogRx.logErrorConsumer());
		}
	}

	public static boolean hasDeviceAssociations(Context context) {
		final CompanionDeviceManager cdManager = context.getSystemService(CompanionDeviceManager.class);
		if(cdManager==null)
			return false;

		return cdManager.getAssociations().size()>0;
	}

	/**
	 * Opens the app's notification settings through a plain action string; any failure to start it
	 * is handled rather than thrown.
	 */
	public static void configureNotificationChannels(String packageName) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
			App.getInstance().startActivity(intent);
		} catch (Exception e){
			Util.handleException(e);
		}
	}

	public static void configureNotificationChannel(Context context, String pckName, String channelId) {
		Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, pckName);
		Util.startActivity(context, false, intent, new Util.StartActivityCallback());
	}

	/**
	 * Checks first that the channel exists, so the settings screen is never opened for an unknown
	 * id.
	 */
	public static void configureMyNotificationChannel(final Activity context, final String channelIdToConfigure) {
		final List<NotificationChannel> notificationChannels = getNotificationChannels();
		NotificationChannel channelToConfigure = CollectionHelper.findFirst(context, notificationChannels, new Mapper<NotificationChannel, Boolean>() {
			@Override
			public Boolean call(NotificationChannel channel) throws Exception {
				return channel.getId().equals(channelIdToConfigure);
			}
		});
		if (channelToConfigure == null) {
			Util.showMessage(context, "No notification channel with the id \"" + channelIdToConfigure + "\" exists yet.");
			return;
		}
		configureNotificationChannel(context, App.getInstance().getPackageName(), channelIdToConfigure);
	}

	/**
	 * The store intent starts as an activity when touched, and posting happens on a background
	 * thread.
	 */
	public static void notifyGetFullVersion(Context context, String id, String title, String text, String fullVersionPackage) {
		new NotificationInfo(context).setTitle(title).setText(text).setId(id).setAction(PlayStoreLink.getPlayStoreIntent(fullVersionPackage))
				.setActionIntentType(NotificationInfoActionType.Activity).notifyAutomaticType();
	}

	/**
	 * Created once and reused; the adapter lets the extender list deserialize its
	 * NotificationExtenderFactory entries.
	 */
	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().registerTypeAdapter(NotificationExtenderFactory.class, new ArgsDeserializer())
					.create();
		}
		return gson;
	}

	private transient static Gson gson;

	/**
	 * Transient fields such as intents, pending intents, bitmaps, sound, custom views and the
	 * public version are not restored. init then resets the context, the self reference and all
	 * intent types.
	 */
	public static NotificationInfo fromJson(Context context, String json) {
		NotificationInfo notificationInfo = getGson().fromJson(json,
				NotificationInfo.class);
		notificationInfo.init(context);
		return notificationInfo;
	}

	/**
	 * Only non-transient fields are written, so actions, bitmaps, sound, custom views, localOnly
	 * and the public version are not included.
	 */
	public String toJson() {
		return getGson().toJson(this);
	}

	public static Boolean getShouldUseStatusBarIconClass() {
		return BooleanPrefs.getBooleanOrDefault(App
				.getInstance(), PREF_KEY_SHOULDUSESTATUSBARICONCLASS, true);
	}

	/**
	 * The cached device check is not reset, but the preference is read first on every call, so
	 * turning it off takes effect immediately.
	 */
	public static void setShouldUseStatusBarIconClass(Boolean shouldUse) {
		BooleanPrefs.setBoolean(App.getInstance(), PREF_KEY_SHOULDUSESTATUSBARICONCLASS, shouldUse);
	}

	public static final String PREF_KEY_SHOULDUSESTATUSBARICONCLASS = "SHOULDUSESTATUSBARICONCLASS";

	private static Boolean canUseIconsInStatusBar;
	public static final int REQUEST_CODE_ASSOCIATE = 149;
	/**
	 * Local copies that equal NotificationManager's importance values, so getImportance also works
	 * on code paths below API 24.
	 */
	private static final int IMPORTANCE_LOW = 2;
	private static final int IMPORTANCE_DEFAULT = 3;
	private static final int IMPORTANCE_MIN = 1;
	private static final int IMPORTANCE_HIGH = 4;

	public ArrayList<Intent> getDisplayIntent() {
		return displayIntents;
	}

	public void setDisplayIntents(ArrayList<Intent> displayIntent) {
		this.displayIntents = displayIntent;
	}

	public Bundle getExtras() {
		return extras;
	}

	/**
	 * The bundle is created on first use. It is transient and only attached to the builder on API
	 * 19+.
	 */
	public NotificationInfo putExtra(String key, String value) {
		getExtrasNonNull().putString(key, value);
		return this;
	}

	public NotificationInfo putExtra(String key, Boolean value) {
		getExtrasNonNull().putBoolean(key, value);
		return this;
	}

	private Bundle getExtrasNonNull() {
		if (extras == null)
			extras = new Bundle();
		return extras;
	}

	public String getWearableContentIconSource() {
		return wearableContentIconSource;
	}

	public NotificationInfo setWearableContentIconSource(
			String wearableContentIconSource) {
		this.wearableContentIconSource = wearableContentIconSource;
		return this;
	}

	public IconInfo getWearableContentIcon() {
		return wearableContentIcon;
	}

	public NotificationInfo setWearableContentIcon(
			IconInfo wearableContentIcon) {
		this.wearableContentIcon = wearableContentIcon;
		return this;
	}

	public boolean isHideHintIcon() {
		return hideHintIcon;
	}

	public NotificationInfo setHideHintIcon(boolean hideHintIcon) {
		this.hideHintIcon = hideHintIcon;
		return this;
	}

	public boolean isStartScrollBottom() {
		return startScrollBottom;
	}

	public NotificationInfo setStartScrollBottom(boolean startScrollBottom) {
		this.startScrollBottom = startScrollBottom;
		return this;
	}

	public NotificationInfo setAction3(Intent action3) {
		this.action3 = action3;
		return this;
	}

	public NotificationInfo setAction4(Intent action) {
		this.action4 = action;
		return this;
	}

	public NotificationInfo setAction5(Intent action) {
		this.action5 = action;
		return this;
	}

	public Intent getAction1() {
		return action1;
	}

	public Intent getAction2() {
		return action2;
	}

	public Intent getAction3() {
		return action3;
	}

	public Intent getAction4() {
		return action4;
	}

	public Intent getAction5() {
		return action5;
	}

	public String getAction4Label() {
		return action4Label;
	}

	public String getAction5Label() {
		return action5Label;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String[] getReplyChoices() {
		return replyChoices;
	}

	public void setReplyChoices(String... replyChoices) {
		this.replyChoices = replyChoices;
	}

	public NotificationInfo setFontFile(String fontFile) {
		this.fontFile = fontFile;
		return this;
	}

	public String getTextExpanded() {
		return textExpanded;
	}

	public NotificationInfo setTextExpanded(String textExpanded) {
		this.textExpanded = textExpanded;
		return this;
	}

	public String getTitleExpanded() {
		return titleExpanded;
	}

	public NotificationInfo setTitleExpanded(String titleExpanded) {
		this.titleExpanded = titleExpanded;
		return this;
	}

	public NotificationInfo setIconUrlExpanded(String iconUrlExpanded) {
		this.iconUrlExpanded = iconUrlExpanded;
		return this;
	}

	public String getIconUrlExpanded() {
		return iconUrlExpanded;
	}

	public String getTag() {
		return tag;
	}

	public NotificationInfo setTag(String tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * Returns the first entry whose class equals the given class exactly, so subclasses do not
	 * match; null if none does.
	 */
	public <T> T getExtenderArgs(Class<T> clazz) {
		for (NotificationExtenderFactory argsExtender : getExtenderArgs()) {
			if (!argsExtender.getClass().equals(clazz))
				continue;
			return (T) argsExtender;
		}
		return null;
	}

	public void addExtenderArgs(NotificationExtenderFactory extender) {
		getExtenderArgs().add(extender);

	}

	public NotificationExtenderList getExtenderArgs() {
		if (extenderArgs == null)
			extenderArgs = new NotificationExtenderList();
		return extenderArgs;
	}

	/**
	 * Null reads as false.
	 */
	public Boolean getColorize() {
		return colorize == null ? false : colorize;
	}

	public NotificationInfo setColorize(Boolean colorize) {
		this.colorize = colorize;
		return this;
	}

	public Long getWhen() {
		return when;
	}

	public NotificationInfo setWhen(Long when) {
		this.when = when;
		return this;
	}

	public boolean isUsesChronometer() {
		return usesChronometer;
	}

	public NotificationInfo setUsesChronometer(boolean chronometer) {
		this.usesChronometer = chronometer;
		return this;
	}

	public boolean isChronometerCountDown() {
		return chronometerCountDown;
	}

	public NotificationInfo setChronometerCountDown(boolean chronometerCountDown) {
		this.chronometerCountDown = chronometerCountDown;
		return this;
	}

	public CharSequence getFormattedText() {
		return formattedText;
	}

	public CharSequence getFormattedTextExpanded() {
		return formattedTextExpanded;
	}

	/**
	 * Also stores the plain string as the only text, which drives style selection and sharing.
	 */
	public NotificationInfo setFormattedText(CharSequence formattedText) {
		this.formattedText = formattedText;
		if(formattedText!=null)
			setText(formattedText.toString());
		return this;
	}

	/**
	 * Also stores the plain string as the expanded text, which makes notifyAutomaticType choose
	 * big text.
	 */
	public NotificationInfo setFormattedTextExpanded(CharSequence formattedTextExpanded) {
		this.formattedTextExpanded = formattedTextExpanded;
		if(formattedTextExpanded!=null)
			setTextExpanded(formattedTextExpanded.toString());
		return this;
	}

	public RemoteViews getCollapsedView() {
		return collapsedView;
	}

	public NotificationInfo setCollapsedView(RemoteViews collapsedView) {
		this.collapsedView = collapsedView;
		return this;
	}

	public RemoteViews getExpandedView() {
		return expandedView;
	}

	public NotificationInfo setExpandedView(RemoteViews expandedView) {
		this.expandedView = expandedView;
		return this;
	}

	public boolean getAction5UnlockScreen() {
		return action5UnlockScreen;
	}

	public NotificationInfo setAction5UnlockScreen(boolean action5UnlockScreen) {
		this.action5UnlockScreen = action5UnlockScreen;
		return this;
	}

	public boolean getAction4UnlockScreen() {
		return action4UnlockScreen;
	}

	public NotificationInfo setAction4UnlockScreen(boolean action4UnlockScreen) {
		this.action4UnlockScreen = action4UnlockScreen;
		return this;
	}

	public boolean getAction3UnlockScreen() {
		return action3UnlockScreen;
	}

	public NotificationInfo setAction3UnlockScreen(boolean action3UnlockScreen) {
		this.action3UnlockScreen = action3UnlockScreen;
		return this;
	}

	public NotificationInfo setAction4Label(String action4Label) {
		this.action4Label = action4Label;
		return this;
	}

	public NotificationInfo setReplyAction(Intent replyAction) {
		this.replyAction = replyAction;
		return this;
	}

	public NotificationInfo setReplyActionPending(PendingIntent replyActionPending) {
		this.replyActionPending = replyActionPending;
		return this;
	}
	public Intent getReplyAction() {
		return replyAction;
	}

	public PendingIntent getReplyActionPending() {
		return replyActionPending;
	}

	public NotificationInfo setReplyLabel(String replyLabel) {
		this.replyLabel = replyLabel;
		return this;
	}

	public String getReplyLabel() {
		return replyLabel;
	}

	public String getReplyIcon() {
		return replyIcon;
	}

	public void setReplyIcon(String replyIcon) {
		this.replyIcon = replyIcon;
	}

	/**
	 * A null collection is ignored and leaves the current choices as they are.
	 */
	public void setReplyChoices(Collection<String> replyChoices) {
		if (replyChoices == null)
			return;
		String[] replyChoicesArray = new String[replyChoices.size()];
		replyChoices.toArray(replyChoicesArray);
		setReplyChoices(replyChoicesArray);
	}

	public NotificationInfo setShowBadge(Boolean showBadge) {
		this.showBadge = showBadge;
		return this;
	}

	/**
	 * Null reads as false.
	 */
	public Boolean getForceMediaNotification() {
		return forceMediaNotification!=null?forceMediaNotification : false;
	}

	public void setForceMediaNotification(Boolean forceMediaNotification) {
		this.forceMediaNotification = forceMediaNotification;
	}
}
