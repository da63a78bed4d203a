/*
 * Tracks the app's trial through a cached end time in milliseconds, kept in preferences next to
 * the chosen account name. Reads use the cached value when present and otherwise ask the server
 * through CommunicatorTrial, whose successful replies fill the cache. isInTrialPeriod reads only
 * the cache. hasFinishedTrial may query the server and treats network and auth failures as not
 * finished.
 */
package com.fenvolia.trial;

import android.text.format.Time;

import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;
import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class UtilTrial {

	private static final String PREF_ACCOUNT_NAME = "ACCOUNTNAME";
	public static final String DATE = "DATE";
	public static final String INNER_HUS = "Inr_";
	public static final String EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL = "EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL";
	public static void setSavedAccountName(String accountName) {
		BooleanPrefs.setString(App.getContext(), PREF_ACCOUNT_NAME, accountName);
	}
	public static String getFormattedTrialEndDate() throws IOException, GoogleAuthException {

		long trialDate = getTrialDate();
		return DateFormat.getDateTimeInstance().format(trialDate);
	}
	public static long getTrialDate() throws IOException, GoogleAuthException {
		return getTrialDate(null);
	}
	/**
	 * When non-null, getSavedAccountName returns this instead of the stored preference.
	 */
	private static String testSavedAccountName = null;
	public static String getSavedAccountName() {
		if (testSavedAccountName != null) return testSavedAccountName;
		return BooleanPrefs.getString(App.getContext(), PREF_ACCOUNT_NAME);
	}


	private static class ByteUtils {
		/**
		 * Stores the number as its decimal text, so 1500 becomes the bytes of "1500". bytesToLong
		 * parses it back, passing null as the fallback to Util.parseLong.
		 */
		private static byte[] longToBytes(Long x) {
			if (x == null) return null;
			return ("" + x).getBytes();
		}

		private static Long bytesToLong(byte[] bytes) {
			if (bytes == null) return null;
			return Util.parseLong(new String(bytes), null);
		}
	}

	/**
	 * An empty preference yields null, meaning no end time is known yet.
	 */
	public static Long getTrialDateCache() {
		String dateBytes = BooleanPrefs.getString(App.getContext(), INNER_HUS);
		if (Util.isEmpty(dateBytes)) return null;
		return ByteUtils.bytesToLong(Util.decodeBytes(dateBytes));
	}

	public static Time getTrialLimit() {
		Long trialDateCache = getTrialDateCache();
		if (trialDateCache == null) return null;
		Time limit = new Time();
		limit.set(trialDateCache);
		limit.normalize(false);
		return limit;
	}

	public static boolean isInTrialPeriod() {
		Time trialLimit = getTrialLimit();
		if (trialLimit == null) return false;
		Time now = new Time();
		now.setToNow();
		return now.before(trialLimit);
	}
	/**
	 * Also catches the IllegalArgumentException that hasFinishedTrial rethrows, so any failure
	 * reads as not started.
	 */
	public static boolean hasStartedTrial() {
		try {
			return isInTrialPeriod() || hasFinishedTrial();
		} catch (Throwable e) {
			return false;
		}
	}
	/**
	 * True when the end time cannot be fetched, since hasFinishedTrial returns false on network or
	 * auth errors.
	 */
	public static boolean isInTrialOrCanStartTrial() {
		return !hasFinishedTrial();
	}

	public static void setTrialDateCache(Long trialDate) {
		byte[] dateBytes = trialDate == null ? null : ByteUtils.longToBytes(trialDate);
		BooleanPrefs.setString(App.getContext(), INNER_HUS, dateBytes == null ? null : Util.encodeBytes(dateBytes));
	}

	/**
	 * Goes to the server only when nothing is cached. A failed start returns 0 and stores nothing,
	 * so the next call asks again.
	 */
	public static long startTrial(String urlStart) throws IOException, GoogleAuthException {
		Long trialDateCache = getTrialDateCache();
		if (trialDateCache == null) {
			return (new CommunicatorTrial()).startTrial(urlStart);
		}
		return trialDateCache;
	}

	public static long getTrialDate(String urlStart) throws IOException, GoogleAuthException {
		Long trialDateCache = getTrialDateCache();
		if (trialDateCache == null) {
			return (new CommunicatorTrial()).getTrialDate(urlStart);
		}
		return trialDateCache;
	}

	public static Integer getAppTrialDays() {
		return ConstantsCommonTrial.getAppTrialDays(App.getContext().getPackageName());
	}

	/**
	 * A server reply without an end time yields 0, which is earlier than now, so it counts as
	 * finished. An IllegalArgumentException whose message contains "name must not be" counts as
	 * not finished, and other ones propagate.
	 */
	public static boolean hasFinishedTrial() {
		long trialDate;
		try {
			trialDate = getTrialDate();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (GoogleAuthException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			String message = e.getMessage();
			if (message != null && message.contains("name must not be")) return false;
			throw e;
		}
		long timeMillis = new Date().getTime();
		return trialDate < timeMillis;
	}

}
