// Stand-in for BaseGameUtils' GameHelper (Google's Play Games sample library, not on Maven): signs
// the device's own player in each time the activity starts, unless signOut was called, and tells
// the listener. See README, "Stand-ins".
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private GameHelperListener listener;
    private boolean signedIn;
    private boolean connectOnStart = true;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Signs in (on the main thread, after this call returns) as the real helper does on connect. */
    public void onStart(Activity activity) {
        if (!connectOnStart) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                signedIn = true;
                if (listener != null) listener.onSignInSucceeded();
            }
        });
    }

    public void onStop() {
        signedIn = false;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void signOut() {
        signedIn = false;
        connectOnStart = false;
    }
}
