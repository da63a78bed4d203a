package com.fenvolia.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the Play Store.
 */
public class PlayStoreLink {
    public static Intent getPlayStoreIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
