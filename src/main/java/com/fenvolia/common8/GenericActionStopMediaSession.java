/*
 * Executes as a generic action that releases the current session held by MediaSessionHolder.
 */
package com.fenvolia.common8;

import android.content.Context;

import actions.GenericAction;

public final class GenericActionStopMediaSession extends GenericAction {
    @Override
    public void execute(Context context) {
        MediaSessionHolder.INSTANCE.getInstance().releaseSession();
    }
}
