/*
 * Wraps one received update of type T with its Android context, receive time and last-query time.
 * The constructor logs the update if asked, may request a query through IntentTaskerActionPlugin,
 * then calls init. Subclass overrides therefore run before the subclass's own constructor body.
 * Variables for the update, or for any other object, come from
 * IntentTaskerPlugin.getLocalVarAndValues.
 */
package com.fenvolia.common8;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Date;
import java.util.HashMap;

public abstract class ReceivedUpdate<T> {
	protected android.content.Context context;
	public android.content.Context getContext() {
		return context;
	}
	public void setContext(android.content.Context context) {
		this.context = context;
	}

	protected ReceivedUpdate(android.content.Context context,T update,boolean doLogs)
	{
		this(context, update, doLogs, true);
	}
	protected ReceivedUpdate(android.content.Context context,T update,boolean doLogs, boolean requestQueryOK)
	{
		
		this.context=context;	
		this.update=update;
		// Both timestamps start at the same moment, so a new update counts as queried at creation
		// until setLastQueriedNow moves lastQueriedTime forward.
		time = new java.util.Date().getTime();	
		lastQueriedTime = time;
		if(doLogs)
			insertLog("New " + getUpdateTypeName() + ": " + update.toString() +";");		
		// The query is requested only when allowed and a config activity class is given; otherwise
		// messageId stays -1. The update is sent as a JSON bundle only when addPassthroughData
		// returns true.
		if(requestQueryOK&&getActivityConfigClass()!=null)
			messageId = IntentTaskerActionPlugin.RequestQuery(context, getActivityConfigClass(), addPassthroughData() ? Util.toJsonBundle(update) : null);
		
		// init runs inside this superclass constructor, before any subclass field initializers
		// have run.
		init();
	}

	protected abstract void insertLog(String string);
	protected abstract Class<?> getActivityConfigClass();
	public T getUpdate() {
		// A null update is replaced by getEmptyUpdate, which by default also returns null.
		if(update == null)
			update = getEmptyUpdate();
		return update;
	}
	protected T getEmptyUpdate() {
		return null;
	}
	public void setUpdate(T update) {
		this.update = update;
	}
	protected void init(){};
	protected String getUpdateTypeName()
	{
		return getUpdate().getClass().getName();
	}
	
	
	public void addVariables(HashMap<String, String> varsAndValues, String varPrefix) {
		if(getUpdate()!=null)
			varsAndValues.putAll(IntentTaskerPlugin.getLocalVarAndValues(context,varPrefix,getUpdate()));
	}
	public void addVariables(HashMap<String, String> varsAndValues, String varPrefix,Object objectToApply) {
		if(objectToApply!=null)
			varsAndValues.putAll(IntentTaskerPlugin.getLocalVarAndValues(context,varPrefix,objectToApply));
	}
	private T update;
	private long time;
	private long lastQueriedTime;
	private int messageId = -1;

	/**
	 * When true, the update goes to Tasker with the query request and comes back with the query,
	 * so an event matches the update that raised it.
	 */
	protected boolean addPassthroughData() {
		return false;
	}

	/**
	 * The id Tasker's query carries for this update; -1 without pass-through data.
	 */
	public int getMessageId() {
		return messageId;
	}

	public void setLastQueriedNow() {
		lastQueriedTime = new Date().getTime();
	}

	public long getLastQueriedTime() {
		return lastQueriedTime;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public boolean wasLessThanMilissecondsAgo(long milisecondsToBeLessThan)
	{
		long time=getTime();
		long timeNow=new Date().getTime();
		// Example: time 1000, now 1500 and a limit of 600 give a difference of 500, so the result
		// is true. A time later than now gives a negative difference and also returns true.
		long difference=timeNow-time;
		
		return (difference < milisecondsToBeLessThan);			
	}
}
