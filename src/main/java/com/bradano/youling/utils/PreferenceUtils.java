/*
 * Reads and writes strings in the app's default shared preferences.
 */
package com.bradano.youling.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	/** value为null时删除该项 */
	public static void setPrefString(Context context, String key, String value) {
		// apply changes the in-memory value at once and writes it to disk in the background.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static String getPrefString(Context context, String key) {
		// A key that was never set or was removed reads as null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}
}
