/*
 * Holds the title, optional subtitle, PendingIntent and icon resource id of one notification
 * button; the constructor sets them and final getters read them.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;

/**
 * A button of a notification (NotificationInfo.addButton); a null icon means the default icon.
 */
public final class NotificationAction {

    public NotificationAction(String title, PendingIntent pendingIntent, Integer iconResId, String subtitle) {
        this.title = title;
        this.pendingIntent = pendingIntent;
        this.iconResId = iconResId;
        this.subtitle = subtitle;
    }

    public final Integer getIconResId() {
        return this.iconResId;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * There are no setters, so these keep their constructor values. equals is not overridden, so
     * list lookups match by identity.
     */
    private PendingIntent pendingIntent;
    private Integer iconResId;
    private String title;
    private String subtitle;
}
