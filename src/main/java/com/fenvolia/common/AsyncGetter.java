package com.fenvolia.common;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Semaphore;

import callbacks.Callback;

/**
 * Gets a value asynchronously: get starts run() on a background thread once the subclass's
 * semaphore lets it through, and run() ends by calling finishGetting, which hands the value to the
 * callback and lets the next getter of that kind run.
 */
public abstract class AsyncGetter<T> {
	protected Context context;
	private Callback<T> callback;
	private boolean finished;

	public AsyncGetter(Context context) {
		this.context = context;
	}

	public void get(Callback<T> callback) {
		this.callback = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getSemaphore().acquire();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				AsyncGetter.this.run();
			}
		}).start();
	}

	/**
	 * Subclasses call this first, then start getting the value.
	 */
	public void run() {
		Log.v("AsyncGetter", getGetterName() + " getters running: " + increaseCount());
	}

	protected void finishGetting(T result) {
		synchronized (this) {
			if (!finished) {
				finished = true;
				decreaseCount();
				getSemaphore().release();
			}
		}
		callback.run(result);
	}

	protected abstract int increaseCount();

	protected abstract int decreaseCount();

	protected abstract Semaphore getSemaphore();

	protected abstract String getGetterName();
}
