/*
 * Static helpers over the app's default SharedPreferences for booleans, strings, string sets,
 * times and JSON objects. Int, long and float values are stored as strings and parsed back, times
 * as longs in milliseconds, and string arrays as one joined string. Every setter writes with
 * commit. isPastDays and isPastSeconds compare the current time with a stored time plus an
 * interval, and can also store the current time. ObjectPref binds one typed JSON value to a key
 * derived from its class.
 */
package com.fenvolia.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.Set;

@SuppressLint("NewApi")
public class BooleanPrefs {
	/**
	 * Default separator for setStringArray and getStringArray; an element that contains this
	 * sequence comes back split.
	 */
	private static String separator = "\u00a7\u00a7\u00a3\u00a3\u00a7";

	/**
	 * A subclass supplies the class; the key is built from the token type, a fixed marker and a
	 * suffix. Reads and writes go through App.getInstance, so the app must already be created.
	 */
	public abstract static class ObjectPref<T> {

		private String getPrefKey() {
			// Example: a class named com.x.Foo with the default empty suffix gives
			// "com.x.Foo_OBJECTTT".
			return getTokenType() + "_OBJECTTT" + getPrefKeySuffix();
		}

		public T get() {
			return BooleanPrefs.getObjectOrNull(App.getInstance(), getPrefKey(), getObjectClass());
		}

		protected abstract Class<T> getObjectClass();

		protected String getPrefKeySuffix() {
			return "";
		}

		protected String getTokenType() {
			return getObjectClass().getName();
		}

		public void set(T object) {
			BooleanPrefs.setObject(App.getInstance(), getPrefKey(), object);
		}
	}

	public static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setString(Context context, String key,
			String stringToSave) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, stringToSave);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static void setStringSet(Context context, String key,
			Set<String> stringSetToSave) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.putStringSet(key, stringSetToSave);
		editor.commit();
	}

	public static void setBoolean(Context context, String key,
			boolean booleanToSave) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, booleanToSave);
		editor.commit();
	}

	public static void setStringArrayWithSeparator(Context context, String key,
			String[] array, String separator) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, Util.joinStrings(array, separator));
		editor.commit();
	}

	public static Time getTime(Context context, String key) {
		SharedPreferences prefs = getPrefs(context);
		// Long.MIN_VALUE marks a missing key, in which case the Time is returned as constructed,
		// without being set.
		long millis = prefs.getLong(key, Long.MIN_VALUE);
		Time result = new Time();
		if (millis != Long.MIN_VALUE)
			result.set(millis);
		return result;
	}

	public static void saveCurrentTime(Context context, String key) {
		Time time = new Time();
		time.setToNow();
		setTime(context, key, time);
	}

	public static void setObject(Context context, String key, Object value) {
		if (Util.isString(value) && value == null) {
			setString(context, key, (String) value);
		} else {
			// Any other value is stored as Gson JSON and read back by getObject.
			setString(context, key, GsonHolder.getGson().toJson(value));
		}
	}

	public static boolean getBoolean(Context context, String key) {
		return getBooleanOrDefault(context, key, false);
	}

	public static boolean getBooleanOrDefault(Context context, String key,
			boolean defaultValue) {
		try {
			SharedPreferences prefs = getPrefs(context);
			// A key stored under another type makes getBoolean throw ClassCastException, which
			// falls back to the default here.
			return prefs.getBoolean(key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean getBooleanById(Context context, int idKey) {
		return getBooleanByIdOrDefault(context, idKey, false);
	}

	public static boolean getBooleanByIdOrDefault(Context context, int idKey,
			boolean defaultValue) {
		String key = context.getString(idKey);
		return getBooleanOrDefault(context, key, defaultValue);
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		String result = prefs.getString(key, null);
		// The value was written as text by setFloat; a missing or empty value gives the default,
		// and non-numeric text throws NumberFormatException.
		if (result == null || result.equals("")) {
			return defaultValue;
		}
		return Float.parseFloat(result);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		// Of the numeric getters, only getInt tolerates a null context.
		if (context == null)
			return defaultValue;
		SharedPreferences prefs = getPrefs(context);
		String result = prefs.getString(key, null);
		if (result == null || result.equals("")) {
			return defaultValue;
		}
		return Integer.parseInt(result);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		String result = prefs.getString(key, null);
		if (result == null || result.equals("")) {
			return defaultValue;
		}
		return Long.parseLong(result);
	}

	public static <T> T getObject(Context context, String key, T defaultValue,
			Class<T> classOfT) {
		String json = getString(context, key);
		// A missing or empty value returns defaultValue without parsing.
		if (Util.isEmpty(json))
			return defaultValue;
		return GsonHolder.getGson().fromJson(json, classOfT);
	}

	public static String[] getStringArrayWithSeparator(Context context, String key,
			String separator) {
		String inString = getString(context, key);
		if (inString == null || inString.equals(""))
			return new String[] {};
		// String.split treats the separator as a regular expression.
		return inString.split(separator);
	}

	public static String getString(Context context, String key) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(key, null);
	}

	public static String getStringById(Context context, int idKey) {
		String key = context.getString(idKey);
		return getString(context, key);
	}

	public static Set<String> getStringSet(Context context, String key,
			Set<String> defaultValue) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getStringSet(key, defaultValue);
	}

	public static boolean isPastDays(Context context, String key, int days,
			boolean alsoSetIfPast, boolean alsoSetIfNotPast) {
		Time dueTime = getTime(context, key);
		// normalize carries the extra days across month ends; for example, the 30th of January
		// plus 5 days becomes the 4th of February.
		dueTime.monthDay += days;
		dueTime.normalize(false);
		Time now = new Time();
		now.setToNow();
		// The current time is stored before the result is known, so with alsoSetIfPast it is saved
		// either way.
		if (alsoSetIfPast)
			saveCurrentTime(context, key);
		boolean result = now.after(dueTime);
		// With alsoSetIfNotPast, the current time is saved only when the due time has already
		// passed.
		if (alsoSetIfNotPast && result) {
			saveCurrentTime(context, key);
		}
		return result;
	}

	public static boolean isPastDaysNoReset(Context context, String key, int days,
			boolean alsoSetIfNotPast) {
		return isPastDays(context, key, days, false, alsoSetIfNotPast);
	}

	public static boolean isPastSeconds(Context context, String key, int seconds,
			boolean alsoSetIfPast, boolean alsoSetIfNotPast) {
		Time dueTime = getTime(context, key);
		// Example: second 50 plus 30 gives 80, which normalize carries into the next minute at
		// second 20.
		dueTime.second += seconds;
		dueTime.normalize(false);
		Time now = new Time();
		now.setToNow();
		if (alsoSetIfPast)
			saveCurrentTime(context, key);
		boolean result = now.after(dueTime);
		if (alsoSetIfNotPast && result) {
			saveCurrentTime(context, key);
		}
		return result;
	}

	public static void setTime(Context context, String key, Time time) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as a long, which is what getTime reads back.
		editor.putLong(key, time.toMillis(false));
		editor.commit();
	}

	public static void setFloat(Context context, String key, float value) {
		// Stored as text so that getFloat can parse it back.
		String valueString = Float.toString(value);
		setString(context, key, valueString);
	}

	public static void setInt(Context context, String key, int value) {
		String valueString = Integer.toString(value);
		setString(context, key, valueString);
	}

	public static void setLong(Context context, String key, long value) {
		String valueString = Long.toString(value);
		setString(context, key, valueString);
	}

	public static void setStringArray(Context context, String key,
			String[] array) {
		BooleanPrefs.setStringArrayWithSeparator(context, key, array, separator);
	}

	public static void setStringById(Context context, int idKey,
			String stringToSave) {
		String key = context.getString(idKey);
		setString(context, key, stringToSave);
	}

	public static void setBooleanById(Context context, int idKey,
			boolean booleanToSave) {
		String key = context.getString(idKey);
		setBoolean(context, key, booleanToSave);
	}

	public static String[] getStringArray(Context context, String key) {
		return BooleanPrefs.getStringArrayWithSeparator(context, key,
				separator);
	}

	public static boolean contains(Context context, String key) {
		return getPrefs(context).contains(key);
	}

	public static <T> T getObjectOrNull(Context context, String key,
			Class<T> classOfT) {
		// A missing or empty value gives null.
		return BooleanPrefs.getObject(context, key, null, classOfT);
	}
}
