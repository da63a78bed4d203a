package com.fenvolia.common;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ads.AdConsent;

/**
 * Shows a banner ad at the bottom of an activity in the lite version, once the user allowed ads.
 * The activity forwards its pause and resume.
 */
public class Ads {
    private AdView adView;

    public Ads(Activity activity, boolean isLite, boolean showBanner) {
        if (!isLite || !showBanner || !AdConsent.shouldShowAds().blockingGet()) return;
        adView = new AdView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        if (adView != null) adView.pause();
    }

    public void resume() {
        if (adView != null) adView.resume();
    }

    /**
     * Where a full-screen ad would show when the activity is left, when the banner shows. The ads
     * stand-in has only the banner placeholder, so this only logs.
     */
    public void displayInterstitial() {
        if (adView != null) Log.d("Ads", "an interstitial ad would show here");
    }
}
