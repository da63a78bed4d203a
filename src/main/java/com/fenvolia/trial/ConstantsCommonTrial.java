/*
 * Holds OAuth client IDs for each app variant and its debug build, the web client ID used as
 * audience, an account constant, and the trial length in days for each app package. getAppTrials
 * builds the package table once and keeps it. getAppTrialDays looks a package up in that table and
 * falls back to seven days.
 */
package com.fenvolia.trial;

import java.util.HashMap;

public class ConstantsCommonTrial {

	/**
	 * Each app variant has a release and a debug client ID, told apart by the variant suffix in
	 * the constant name.
	 */
	public static final String ANDROID_CLIENT_ID = "YOUR_ANDROID_CLIENT_ID";
	public static final String ANDROID_CLIENT_ID_DEBUG = "YOUR_ANDROID_CLIENT_ID_DEBUG";
	public static final String ANDROID_CLIENT_ID_AUTOSHARE ="YOUR_ANDROID_CLIENT_ID_AUTOSHARE";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOSHARE ="YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOSHARE";
	public static final String ANDROID_CLIENT_ID_AUTOINPUT = "YOUR_ANDROID_CLIENT_ID_AUTOINPUT";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOINPUT = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOINPUT";
	public static final String ANDROID_CLIENT_ID_AUTOLOCATION = "YOUR_ANDROID_CLIENT_ID_AUTOLOCATION";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOLOCATION = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOLOCATION";
	public static final String ANDROID_CLIENT_ID_AUTOCAST = "YOUR_ANDROID_CLIENT_ID_AUTOCAST";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOCAST = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOCAST";
	public static final String ANDROID_CLIENT_ID_AUTONOTIFICATION = "YOUR_ANDROID_CLIENT_ID_AUTONOTIFICATION";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTONOTIFICATION = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTONOTIFICATION";
	public static final String ANDROID_CLIENT_ID_AUTOSHEETS = "YOUR_ANDROID_CLIENT_ID_AUTOSHEETS";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOSHEETS = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOSHEETS";
	public static final String ANDROID_CLIENT_ID_AUTOWEB = "YOUR_ANDROID_CLIENT_ID_AUTOWEB";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOWEB = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOWEB";
	public static final String ANDROID_CLIENT_ID_AUTOWEAR = "YOUR_ANDROID_CLIENT_ID_AUTOWEAR";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOWEAR = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOWEAR";

	/**
	 * WEB_CLIENT_ID holds the same value as ANDROID_AUDIENCE, and MY_EMAIL the same as
	 * EXAMPLE_ACCOUNT.
	 */
	public static final String ANDROID_AUDIENCE = "YOUR_WEB_CLIENT_ID";
	public static final String WEB_CLIENT_ID = ANDROID_AUDIENCE;
	public static final String EXAMPLE_ACCOUNT = "owner@mail.example";
	public static final String MY_EMAIL = EXAMPLE_ACCOUNT;

	/**
	 * Built on the first getAppTrials call and reused after that. Callers get the map itself, so
	 * any entry they change affects later lookups.
	 */
	private static HashMap<String, Integer> appTrials;
	public static HashMap<String, Integer> getAppTrials() {
		if (appTrials == null) {
			appTrials = new HashMap<>();
			appTrials.put("com.example.autotools", 30);
			appTrials.put("com.example.autoweb", 15);

			appTrials.put("com.example.autovoice", 7);
			appTrials.put("com.example.autoshare", 7);
			appTrials.put("com.example.autonotification", 7);
			appTrials.put("com.example.autoinput", 7);
			appTrials.put("com.example.autowear", 7);
			appTrials.put("com.example.autolocation", 7);
			appTrials.put("com.example.autocast", 7);
			appTrials.put("com.example.autosheets", 7);
		}
		return appTrials;
	}

	/**
	 * For example, com.example.autoweb gives 15. An unlisted or null package name gives 7, because
	 * the map has no entry for either and get returns null.
	 */
	public static Integer getAppTrialDays(String packageName) {
		Integer appTrialDays = getAppTrials().get(packageName);
		if (appTrialDays == null) appTrialDays = 7;
		return appTrialDays;
	}

}
