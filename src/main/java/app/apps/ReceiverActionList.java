package app.apps;

import com.fenvolia.autoapps.BroadcastReceiverAutoAppsAction;

import java.util.ArrayList;

/**
 * Broadcast receiver action list
 */
public class ReceiverActionList extends ArrayList<BroadcastReceiverAutoAppsAction>{
}
