package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;

/** Base of the receivers that take Tasker's plug-in broadcasts. */
public abstract class BroadcastReceiverTasker extends BroadcastReceiver {
}
