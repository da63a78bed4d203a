/*
 * Gives BrowseForRx the notification channels from DialogRx.chooseNotificationChannel and labels
 * each by its channel id, with localized title and message.
 */
package com.fenvolia.common.activity;

import android.app.NotificationChannel;

import com.fenvolia.common.R;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.Single;

public class BrowseForNotificationChannel extends BrowseForRx<NotificationChannel> {
    @Override
    public Single<NotificationChannel> loadItems() {
        return DialogRx.chooseNotificationChannel(activity);
    }

    @Override
    public String getItemLabel(NotificationChannel item) {
        // The id, not the user-visible channel name, is what ends up as the label.
        return item.getId();
    }

    @Override
    public String getMessage() {
        return activity.getString(R.string.task_building_choose_notification_channel_message);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.task_building_choose_notification_channel_title);
    }

    protected BrowseForNotificationChannel() {
        super(null, 0, null);
    }
}
