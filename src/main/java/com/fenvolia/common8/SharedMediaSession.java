/*
 * Holds one MediaSession, made on demand: getSession creates it on first use, createSession
 * releases the current one before building a new one, and releaseSession deactivates, releases and
 * forgets it.
 */
package com.fenvolia.common8;

import android.media.session.MediaSession;

import com.fenvolia.common.App;

public final class SharedMediaSession {
    private MediaSession session;

    public final MediaSession getSession() {
        return session==null?createSession():session;
    }

    public final MediaSession createSession() {
        releaseSession();
        session = new MediaSession(App.getContext(), "AutoAppsMediaInfo");

        return session;
    }

    public SharedMediaSession() {
    }

    public final void releaseSession() {
        if(session != null)
        {
            session.setActive(false);
            session.release();
        }
        session = null;
    }

}
