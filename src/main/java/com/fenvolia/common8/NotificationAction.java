package com.fenvolia.common8;

import android.app.PendingIntent;

/**
 * Read-only holder; no setter or constructor sets these fields, so every getter returns null here.
 */
public final class NotificationAction {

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

    private PendingIntent pendingIntent;
    private Integer iconResId;
    private String title;
    private String subtitle;
}
