/*
 * AsyncTask that executes itself when it is constructed, so creating a subclass instance runs its
 * doWork on a background thread.
 */
package com.fenvolia.common;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {

    protected BackgroundTask() {
        super();
        this.execute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        doWork();
        return null;
    }

    protected abstract void doWork();
}
