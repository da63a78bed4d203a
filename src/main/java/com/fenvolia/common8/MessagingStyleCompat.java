/*
 * Forwards setGroupConversation to the given MessagingStyle and returns that style's own result.
 */
package com.fenvolia.common8;

import android.app.Notification;

public final class MessagingStyleCompat {
    public static Notification.MessagingStyle setGroupConversation(Notification.MessagingStyle style, boolean newGroupConversation) { return style.setGroupConversation(newGroupConversation); }
}
