/*
 * Holds what is needed to answer a notification's reply action: its remote inputs, the extras
 * bundle the reply is written into, and the PendingIntent that is sent.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class ReplyInfo extends ReplyInfoBase {
    public RemoteInput[] remoteInputs;
    /**
     * Public and mutable; reply puts the reply text into this bundle before sending.
     */
    public Bundle extras;
    public PendingIntent pendingIntent;

    public ReplyInfo(RemoteInput[] remoteInputs, Bundle extras, PendingIntent pendingIntent) {
        this.remoteInputs = remoteInputs;
        this.extras = extras;
        this.pendingIntent = pendingIntent;
    }
}
