package com.fenvolia.barcode;

import android.os.Bundle;
import android.preference.Preference;

import com.fenvolia.barcode.lite.R;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.trial.activity.ActivityMainWithTrialAndDirectPurchase;

import ads.AdConsent;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The barcode app's main settings screen: help, logs, trial, purchase, achievements and ads.
 */
public class ActivityMainBarcode extends ActivityMainWithTrialAndDirectPurchase {
	/** The full version's Play licensing key (base64), from the Play Console. */
	private static final String PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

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

	/**
	 * The direct build, sold with license keys instead of through Play, is chosen by the
	 * "directPurchase" setting.
	 */
	@Override
	protected boolean isDirect() {
		return BooleanPrefs.getBoolean(this, "directPurchase");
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
		return PUBLIC_KEY;
	}

	/**
	 * Lite unless AutoApps, the in-app purchase or the full version app licenses it (see
	 * billing.Util.isLite).
	 */
	@Override
	public boolean isLite() {
		return com.fenvolia.common.billing.Util.isLite(this, hasInAppFull(), getPublicKey(), getFullVersionPackage(), getPublicKey());
	}

	@Override
	public boolean hasInAppFull() {
		return true;
	}

	@Override
	public String getFullVersionPackage() {
		return "com.fenvolia.barcode";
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
