/*
 * Stores the last command received and lets condition plugins read it back. setLastReceivedCommand
 * stores through a shared static factory, and getLastReceivedCommand gets the Command back from
 * the plugin's pass-through data, which addPassthroughData turns on. Log messages go through
 * ActivityLogTabs.logIfEnabled under the commands log setting.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common8.ReceivedUpdate;
import com.fenvolia.log.ActivityLogTabs;

public class LastReceivedCommand extends ReceivedUpdate<Command>{

	protected LastReceivedCommand(Context context, Command command,
			boolean paused, boolean sendUpdatesToAutoapps) {
		super(context, command, paused, sendUpdatesToAutoapps);
	}

	protected LastReceivedCommand(Context context, Command command,
			boolean paused) {
		super(context, command, paused);
	}

	@Override
	protected Class<?> getActivityConfigClass() {
		return ActivityConfigCommand.class;
	}

	@Override
	protected String getUpdateTypeName() {
		return "Last Command";
	}

	@Override
	protected void insertLog(String message) {
		ActivityLogTabs.logIfEnabled(context, message, false, TaskerKeys.commandsLogSetting, "Commands");
	}

	@Override
	protected boolean addPassthroughData() {
		return true;
	}

	/**
	 * One factory instance shared by every caller of the two static methods.
	 */
	private static LastReceivedCommandFactory lastReceivedCommand = new LastReceivedCommandFactory();
	
	public static Command getLastReceivedCommand(IntentTaskerConditionPlugin plugin){
		return lastReceivedCommand.getLastUpdateFromPassthroughData(plugin,Command.class);
	}
	
	public static void setLastReceivedCommand(Context context, Command command){
		lastReceivedCommand.setLastUpdate(context, command);
	}
}
