/*
 * Stores the settings of a background-service plugin (persistent notification, wakelock,
 * start/stop flag, notification title, text and icon, LED color and on/off timings) as Tasker
 * values. The object itself is the Intent sent to the service: startService and stopService both
 * aim it at getLongRunningServiceClass before calling context.startService. Subclasses supply the
 * notification defaults, service name, notifier action and logging. A running service registers
 * itself through setBackgroundServiceBase so that requestStop and updateForegroundNotification can
 * reach it.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common8.ApiLevel;

import callbacks.Callback;

public abstract class IntentBackgroundServiceBase extends IntentTaskerActionPlugin {
    /**
     * On API 26 and up this returns true whatever was stored. Below that it returns the stored
     * value, defaulting to false when unset.
     */
    public Boolean getPersistentNotification() {
        // From API 26 on, the background service always needs a foreground notification
        if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.O)) {
            return true;
        } else {
            return this.getTaskerValue(TaskerKeys.persistentNotification, false);
        }
    }

    public void setPersistentNotification(Boolean persistentNotification) {
        this.setTaskerValue(TaskerKeys.persistentNotification, persistentNotification);
    }

    public Boolean getUseWakelock() {
        return this.getTaskerValue(TaskerKeys.useWakelock, false);
    }

    public void setUseWakelock(Boolean useWakelock) {
        this.setTaskerValue(TaskerKeys.useWakelock, useWakelock);
    }

    public boolean isStarting() {
        return this.getTaskerValue(TaskerKeys.starting, false);
    }

    public void setStarting(Boolean starting) {
        this.setTaskerValue(TaskerKeys.starting, starting);
    }

    public String getNotificationTitle() {
        return this.getTaskerValue(TaskerKeys.notificationTitle);
    }

    public void setNotificationTitle(String notificationTitle) {
        this.setTaskerValue(TaskerKeys.notificationTitle, notificationTitle);
    }

    public String getNotificationText() {
        return this.getTaskerValue(TaskerKeys.notificationText);
    }

    public void setNotificationText(String notificationText) {
        this.setTaskerValue(TaskerKeys.notificationText, notificationText);
    }

    public String getNotificationIcon() {
        return this.getTaskerValue(TaskerKeys.notificationIcon);
    }

    public void setNotificationIcon(String notificationIcon) {
        this.setTaskerValue(TaskerKeys.notificationIcon, notificationIcon);
    }

    public String getLedColor() {
        return getTaskerValue(TaskerKeys.ledColor);
    }

    /**
     * Parses the stored color string, with -1 given to Util.colorToInt as its fallback argument.
     */
    public int getLedColorInt() {
        return com.fenvolia.common.Util.colorToInt(getLedColor(), -1);
    }

    public void setLedColor(String ledColor) {
        setTaskerValue(TaskerKeys.ledColor, ledColor);
    }

    public String getLedOn() {
        return getTaskerValue(TaskerKeys.ledOn);
    }

    /**
     * Converts the stored text with Util.stringToInt, so callers get an int even though the
     * setting is kept as a string.
     */
    public int getLedOnInt() {
        return com.fenvolia.common.Util.stringToInt(getLedOn());
    }

    public void setLedOn(String ledOn) {
        setTaskerValue(TaskerKeys.ledOn, ledOn);
    }

    public String getLedOff() {
        return getTaskerValue(TaskerKeys.ledOff);
    }

    public void setLedOff(String ledOff) {
        setTaskerValue(TaskerKeys.ledOff, ledOff);
    }

    public int getLedOffInt() {
        return com.fenvolia.common.Util.stringToInt(getLedOff());
    }

    /**
     * Stays null until setBackgroundServiceBase is called. requestStop does nothing while it is
     * unset, but updateForegroundNotification needs it to have been set first.
     */
    private BackgroundServiceBase backgroundService;

    public void setBackgroundServiceBase(BackgroundServiceBase backgroundService) {
        this.backgroundService = backgroundService;
    }

    protected void requestStop() {
        if (backgroundService != null) backgroundService.stopSelf();
    }

    protected void updateForegroundNotification(String title, String message) {
        backgroundService.updateForegroundNotification(title, message);
    }

    protected abstract int getDefaultNotificationIcon();

    /**
     * Defaults to the notification icon, so subclasses only override this when the status-bar icon
     * must differ.
     */
    protected int getDefaultStatusBarNotificationIcon() {
        return getDefaultNotificationIcon();
    }

    protected abstract String getDefaultNotificationTitle();
    protected abstract String getDefaultNotificationText();

    public abstract String getServiceName();

    protected abstract String getNotifierAction();

    protected abstract void insertLogBackgroundService(String serviceName);

    public IntentBackgroundServiceBase(Context context) {
        super(context);
    }

    public IntentBackgroundServiceBase(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Alpha builds without an alpha licence do not fire. They show the not-subscribed notice and
     * report a failed result with code "asub" to the callback; every other case goes to the
     * subclass's fireWhenAlreadyRunning.
     */
    public void fireWhenAlreadyRunningBase(Callback<ActionFireResult> callback) {
        if(isAlpha() && !isLicensedAlpha()) {
            notifyAlphaNotSubscribed();
            callback.run(new ActionFireResult(false, "asub", "Alpha - not subscribed"));
        } else {
            fireWhenAlreadyRunning(callback);
        }
    }

    public abstract void fireWhenAlreadyRunning(Callback<ActionFireResult> callback);

    /**
     * The starting flag is set before sending so that the service and the blurb treat this Intent
     * as a start. Persistent notification is forced on here whatever the user stored.
     */
    public void startService() {
        setClass(context, getLongRunningServiceClass());
        setStarting(true);
        setPersistentNotification(true);
        context.startService(this);
    }

    /**
     * A stop request also goes through startService. It differs from a start only by starting
     * being false and the STOP action being set, so the action must be set before sending.
     */
    public void stopService() {
        setClass(context, getLongRunningServiceClass());
        setStarting(false);
        setAction("com.fenvolia.common.tasker.STOP");
        context.startService(this);
    }

    public abstract Callback<Callback<ActionFireResult>> getDestroyAction();

    /**
     * Each key read or written by the accessors above is registered here with its type, after the
     * parent's keys, so all nine settings are kept with the plugin.
     */
    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addBooleanKey(TaskerKeys.starting);
        addBooleanKey(TaskerKeys.persistentNotification);
        addStringKey(TaskerKeys.notificationTitle);
        addStringKey(TaskerKeys.notificationText);
        addStringKey(TaskerKeys.notificationIcon);
        addStringKey(TaskerKeys.ledColor);
        addStringKey(TaskerKeys.ledOn);
        addStringKey(TaskerKeys.ledOff);
        addBooleanKey(TaskerKeys.useWakelock);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder builder) {
        builder.append("\n");
        builder.append(isStarting() ? "Starting" : "Stopping");
        builder.append(" ");
        builder.append(getServiceName());
        appendIfNotNull(builder, "Persistent Notification", getPersistentNotification());
        appendIfNotNull(builder, "Notification Title", getNotificationTitle());
        appendIfNotNull(builder, "Notification Text", getNotificationText());
        appendIfNotNull(builder, "LED Color ", getLedColor());
        appendIfNotNull(builder, "Led On", getLedOn());
        appendIfNotNull(builder, "Led Off", getLedOff());
        appendIfNotNull(builder, "Keep Awake", getUseWakelock());
        super.appendToStringBlurb(builder);
    }

    /**
     * Empty by default; subclasses override it to react when the always-on intent arrives.
     */
    protected void doAlwaysOnIntentReceived() {

    }
}
