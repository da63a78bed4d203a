/*
 * Keeps a short list of received updates, each wrapped by the subclass's instantiateLastUpdate, so
 * a condition plugin can read them back. setLastUpdate wraps and appends an update and can also
 * hold a partial wake lock for up to five seconds. Every getLastUpdate call releases that lock. A
 * read finds an entry by the message id on the plugin input or, when there is no id, takes the
 * newest entry or the last one a mapper accepts. Reads drop entries last queried over 30 seconds
 * ago, and all list access locks the one lastUpdateList instance.
 */
package com.fenvolia.common8;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.fenvolia.common.App;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import functions.Mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public abstract class LastUpdateManager<TUpdate, TLastReceivedUpdate extends ReceivedUpdate<TUpdate>> {

	/**
	 * This is the trim limit used by add: the oldest entries are removed while the size is over
	 * 50, then one entry is appended, so the list can hold 51.
	 */
	private static int MAX_STORED_UPDATES = 50;

	private TLastReceivedUpdate lastUpdate;

	private LinkedList<Object> lastUpdateQueue = new LinkedList<>();

	private Thread lastUpdateQueueThread;

	public abstract TLastReceivedUpdate instantiateLastUpdate(Context context, TUpdate update);


	/**
	 * Each method locks the outer lastUpdateList field, which is this same list, so it shares a
	 * lock with getLastUpdate's own synchronized block; Java monitors are reentrant, so nested
	 * calls still proceed.
	 */
	private class UpdateList extends ArrayList<TLastReceivedUpdate> {

		private TLastReceivedUpdate findByMessageId(int messageId) {
			TLastReceivedUpdate update = null;
			synchronized (lastUpdateList){
				for (TLastReceivedUpdate nextUpdate : this) {
					if (nextUpdate.getMessageId() == messageId){
						update = nextUpdate;
						// The match is stamped before removeExpired runs below, because that check
						// ages entries by getLastQueriedTime. Only the first match is returned.
						update.setLastQueriedNow();
						break;
					}
				}
				removeExpired();
			}
			return update;
		}

		// Drops updates that were not queried in the last 30 seconds
		private void removeExpired() {
			long now = new Date().getTime();
			synchronized (lastUpdateList){
            for (int i = 0; i < this.size(); i++) {
                TLastReceivedUpdate update = get(i);
				// Null entries are removed too; for example, an entry last queried at 1000 ms is
				// removed once now passes 31000.
				if (update == null || update.getLastQueriedTime() + 30000 < now) {
                    try {
                        remove(i);
                    } catch (IndexOutOfBoundsException ignored) {
                        continue;
                    }
                    String updateString = update==null?"null" :update.toString();
                    log(String.format("Removed update %s", updateString));
                    // Steps back so that the element which shifted into slot i is checked next.
                    --i;
                }
            }
			}
		}

		@Override
		public void add(int index, TLastReceivedUpdate object) {
			synchronized (lastUpdateList){
				super.add(index, object);
			}
		}

		@Override
		public boolean add(TLastReceivedUpdate object) {
			synchronized (lastUpdateList){
				while(size()>MAX_STORED_UPDATES) remove(0);
				return super.add(object);
			}
		}

		@Override
		public boolean addAll(Collection<? extends TLastReceivedUpdate> collection) {
			synchronized (lastUpdateList){
				return super.addAll(collection);
			}
		}

		@Override
		public boolean addAll(int index, Collection<? extends TLastReceivedUpdate> c) {
			synchronized (lastUpdateList){
				return super.addAll(index, c);
			}
		}

	}

	private UpdateList lastUpdateList = new UpdateList();

	private Object wakeLockSync = new Object();
	private PowerManager.WakeLock wakeLock;

	/**
	 * The log tag ends with the runtime subclass's simple name, which getClass gives when the
	 * instance is built.
	 */
	private String name = getClass().getSimpleName();
	private void acquireWakelock(Context context){
		synchronized (wakeLockSync){
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A lock that is already held is kept, and no second release timer starts.
			if(wakeLock!=null&&wakeLock.isHeld()) return;
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoRemoteMessageWakelock");
			wakeLock.acquire();
			Log.v("WAKELOCK", "Aquired wakelock");
			final PowerManager.WakeLock acquired = wakeLock;
			new Thread(){

				@Override
				public void run() {
					try {
						Thread.sleep(5000);
						// Only this thread's own lock: a newer one gets its own 5 seconds.
						synchronized (wakeLockSync) {
							if (wakeLock == acquired) releaseWakelock();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
			}.start();		
		}
	}
	private void releaseWakelock(){
		synchronized (wakeLockSync) {
			if(wakeLock!=null){
				if(wakeLock.isHeld()) {
					wakeLock.release();
					Log.v("WAKELOCK", "Released wakelock");
				}
				// The field is cleared even when the lock is no longer held, so the next acquire
				// builds a new lock.
				wakeLock = null;
			}			
		}
	}

	public TLastReceivedUpdate getLastUpdate(IntentTaskerConditionPlugin input) {
		return getLastUpdate(input, null);
	}

	/**
	 * Prefers an update decoded from the pass-through bundle. With no bundle, or when decoding
	 * gives null, it falls back to the list lookup in getLastUpdate.
	 */
	public TUpdate getLastUpdateFromPassthroughData(IntentTaskerConditionPlugin input, Class<TUpdate> updateClass) {
		Bundle passThroughData = input.getPassThroughData();
		if (passThroughData == null) {
			TLastReceivedUpdate lastReceivedUpdate = getLastUpdate(input);
			return lastReceivedUpdate == null ? null : lastReceivedUpdate.getUpdate();
		}
		lastUpdateList.removeExpired();
		Object update = Util.getObjectFromBundle(passThroughData, updateClass);
		if (update!=null) return (TUpdate) update;
		TLastReceivedUpdate lastReceivedUpdate = getLastUpdate(input);
		return lastReceivedUpdate == null ? null : lastReceivedUpdate.getUpdate();
	}

	public void setLastUpdate(Context context, TUpdate lastUpdate) {
		setLastUpdate(context, lastUpdate, false);
	}

	public TLastReceivedUpdate getLastUpdate(IntentTaskerConditionPlugin input, Mapper<TLastReceivedUpdate, Boolean> mapper) {
		releaseWakelock();
		// -1 means no message id, whether the input is null or the input itself reports -1.
		int messageId = input != null ? input.getMessageId() : -1;
		TLastReceivedUpdate lastReceivedUpdate = null;
		if (messageId == -1) {
			synchronized (lastUpdateList) {
			if (lastUpdateList.size() > 0) {
				if (mapper == null) {
					// This is the newest entry because setLastUpdate appends. The mapper is used
					// only in this no-id branch.
					lastReceivedUpdate = lastUpdateList.get(lastUpdateList.size() - 1);
					log(String.format("Fetched last update state %s", lastReceivedUpdate.toString()));
				} else {
					// Searches a copy, so the mapper sees the list as it was when the search began.
					lastReceivedUpdate = CollectionHelper.findLast(App.getContext(), new ArrayList<>(lastUpdateList), mapper);
				}
				// Pruning comes after the fetch, so this call can remove the entry it returns.
				lastUpdateList.removeExpired();
			}
			}
		} else {
			lastReceivedUpdate = lastUpdateList.findByMessageId(messageId);
			if (lastReceivedUpdate != null) {
				log(String.format("Fetched last update event %s", lastReceivedUpdate.toString()));
			}
		}
		if (lastReceivedUpdate == null) {
			log("No last update to get with messageId " + messageId);
		}

		return lastReceivedUpdate;
	}

	public void setLastUpdate(Context context, TUpdate lastUpdate, boolean wakelock) {
		final TLastReceivedUpdate lastReceivedUpdate = instantiateLastUpdate(context, lastUpdate);
		log(String.format("Received last update %s", lastReceivedUpdate.toString()));
		lastUpdateList.add(lastReceivedUpdate);
		if (wakelock) acquireWakelock(context);
	}

	private void log(String s) {
		Log.v("LASTMESSAGE" + name, s);
	}
}
