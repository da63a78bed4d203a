/*
 * Finds and fires the inline reply action of a posted notification. getReply searches the
 * notification's wearable-extender actions and packs the first one that carries remote inputs into
 * a ReplyInfo. reply writes the reply text into that ReplyInfo's extras under the first input's
 * result key, attaches the results to a new Intent and sends the action's PendingIntent. Failures
 * in getReply become null; reply reports its own failures as an ActionFireResult with a short code
 * and a message.
 */
package com.fenvolia.common21;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.common8.ReplyInfo;
import com.fenvolia.log.ActivityLogTabs;

import java.util.List;

public class NotificationInfo extends com.fenvolia.common8.NotificationInfo {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ReplyInfo getReply(Context context, StatusBarNotification sbn){

        // A null sbn gives null, which reply turns into the "noargs" result; below Lollipop, reply
        // reports "minapi" before it looks at the ReplyInfo.
        if (!ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP) || sbn == null) return null;

        try {
            // Actions are read through the WearableExtender, not from the notification's own
            // action list, so only actions added to the wearable extender are searched.
            List<Notification.Action> actions = new Notification.WearableExtender(sbn.getNotification()).getActions();

            for (Notification.Action act : actions) {
                RemoteInput[] remoteInputs = act.getRemoteInputs();
                // The first action with a non-empty remote-input array is used; any later
                // reply-capable actions are ignored, and no match yields null.
                if (remoteInputs != null && remoteInputs.length>0) {
                    return new ReplyInfo(remoteInputs, sbn.getNotification().extras, act.actionIntent);
                }
            }

            return null;
        } catch (RuntimeException e) {
            ActivityLogTabs.addLog(context, "Error getting reply info: " + e.toString(), "Notifications");
            return null;
        } catch (Exception e) {
            Util.handleException(context, e);
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ActionFireResult reply(Context context, StatusBarNotification sbn, String reply)  {
        // A missing reply action in sbn arrives in the overload below as a null ReplyInfo.
        return reply(context,getReply(context,sbn),reply);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ActionFireResult reply(Context context, ReplyInfo replyInfo, String reply){
        if (!ApiLevel.isApiAtLeast(Build.VERSION_CODES.LOLLIPOP))
            return new ActionFireResult(false, "minapi", "You need Lollipop or above to use replies");

        if (replyInfo == null)
            return new ActionFireResult(false, "noargs", "Didn't get remote input");

        // This is the same Bundle object as replyInfo.extras; when the ReplyInfo came from
        // getReply, it is the notification's own extras, so the reply text is written into that
        // bundle.
        Bundle resultsBundle = replyInfo.extras;
        // Only the first remote input receives the text, even when the action declares several.
        resultsBundle.putCharSequence(replyInfo.remoteInputs[0].getResultKey(), reply);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The results from the bundle are attached to the Intent under the inputs' result keys,
        // where the app that owns the PendingIntent reads them.
        RemoteInput.addResultsToIntent(replyInfo.remoteInputs, intent, resultsBundle);
        try {
            // The Intent is sent as fill-in data with request code 0; a canceled PendingIntent
            // becomes the "cancelled" result instead of an exception.
            replyInfo.pendingIntent.send(context,0,intent);
        } catch (PendingIntent.CanceledException e) {
            return new ActionFireResult(false, "cancelled", "Can't perform Intercepted action. It has been cancelled.");
        }
        return new ActionFireResult(true);
    }

    public NotificationInfo(Context context) {
        super(context);
    }
}
