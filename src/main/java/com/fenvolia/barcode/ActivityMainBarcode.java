package com.fenvolia.barcode;

import android.os.Bundle;
import android.preference.Preference;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.trial.activity.ActivityMainWithTrialAndDirectPurchase;

import ads.AdConsent;
import app.barcode.LiteVersionHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The barcode app's main settings screen: help, logs, trial, purchase, achievements and ads.
 */
public class ActivityMainBarcode extends ActivityMainWithTrialAndDirectPurchase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preference adsConsent = findPreference(getString(R.string.setings_ads_consent));
		adsConsent.setOnPreferenceClickListener(preference -> {
			// The banner follows the answer when the screen is shown again.
			AdConsent.fetchConsent(this).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(status -> recreate()).subscribe(DialogRx.logErrorConsumer());
			return true;
		});
	}

	@Override
	protected boolean isDirect() {
		// The same "directPurchase" setting the plug-ins read, so this screen and the actions pick
		// the same build.
		return LiteVersionHelper.isDirect(this);
	}

	/**
	 * The "trialServerUrl" setting, when set, points the trial at another server (e.g. one on this
	 * machine); null keeps the app's own.
	 */
	@Override
	protected String getTrialServerUrlPrefix() {
		return BooleanPrefs.getString(this, "trialServerUrl");
	}

	@Override
	public String getPublicKey() {
		return LiteVersionHelper.PUBLIC_KEY;
	}

	/**
	 * Lite unless AutoApps, the in-app purchase or the full version app licenses it (see
	 * billing.Util.isLite).
	 */
	@Override
	public boolean isLite() {
		// Unlike LiteVersionHelper.isLite, a running trial or a validated direct key is not
		// checked here.
		return com.fenvolia.common.billing.Util.isLite(this, hasInAppFull(), getPublicKey(), getFullVersionPackage(), getPublicKey());
	}

	@Override
	public boolean hasInAppFull() {
		// True is passed into isLite above, so the in-app purchase counts as a licence.
		return true;
	}

	@Override
	public String getFullVersionPackage() {
		return LiteVersionHelper.FULL_VERSION_PACKAGE;
	}

	@Override
	public boolean hasSeperateFullVersion() {
		return true;
	}

	@Override
	public boolean hasTrial() {
		return true;
	}

	@Override
	public int getLayoutResId() {
		return R.xml.main_settings;
	}
}
