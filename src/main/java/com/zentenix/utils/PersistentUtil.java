package com.zentenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's one preferences file; note the setters take the value before the key.
 */
public class PersistentUtil {

	private static SharedPreferences preferences(Context context) {
		// Every key shares this one private file; renaming it loses all stored values.
		return context.getSharedPreferences("zentenix_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * @return the stored value, or null when the key is absent
	 */
	public static String getString(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void setString(Context context, String value, String key) {
		// apply writes to disk later, but a read right after already sees the new value.
		preferences(context).edit().putString(key, value).apply();
	}

	/**
	 * @return the stored value, or false when the key is absent
	 */
	public static boolean getBoolean(Context context, String key) {
		return preferences(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, boolean value, String key) {
		preferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * After removal, getString returns null and getBoolean false again.
	 */
	public static void removeKey(Context context, String key) {
		preferences(context).edit().remove(key).apply();
	}
}
