/*
 * Boolean flags in the preferences file named settings, opened on each call through
 * BaseApplication's global context.
 */
package com.zalrato.village.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrato.village.app.BaseApplication;

/**
 * Flags kept in the application's preferences, keys from SharedPreferencesKeys.
 */
public class SharedPreferencesHelper {

	private static SharedPreferences getPreferences() {
		return BaseApplication.globalContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		// defValue comes back for any key never written.
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// commit blocks until the write finishes, so the next getBoolean sees the new value.
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
