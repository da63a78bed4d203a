package com.fenvolia.common.tasker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Like IntentService, but each intent is handled on its own thread, so a long action does not
 * hold up the next one. The service stops once the last intent is done.
 */
public abstract class IntentServiceParallel extends Service {
	private final String name;
	/**
	 * Intents still being handled. Guarded by the service's monitor.
	 */
	private int running = 0;

	public IntentServiceParallel(String name) {
		this.name = name;
	}

	protected abstract void onHandleIntent(Intent intent);

	@Override
	public void onStart(final Intent intent, final int startId) {
		synchronized (this) {
			running++;
		}
		new Thread(name) {
			@Override
			public void run() {
				try {
					// A null intent is counted and released without being handled.
					if (intent != null) onHandleIntent(intent);
				} finally {
					synchronized (IntentServiceParallel.this) {
						running--;
						// The service stops only once no other intent is still being handled.
						if (running == 0) stopSelf(startId);
					}
				}
			}
		}.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// Not sticky, so intents lost when the process dies are not delivered again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
