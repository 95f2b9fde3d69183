/*
 * Stores and reads string values in the preferences file named sputil, reached through one eager
 * singleton and BaseApplication's global context.
 */
package com.zalrato.village.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrato.village.app.BaseApplication;

/**
 * Keeps values (the login token) across launches in the application's preferences.
 */
public class SPUtil {

	private static final SPUtil instance = new SPUtil();

	public static SPUtil getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		return BaseApplication.globalContext().getSharedPreferences("sputil", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit writes synchronously and its boolean result is dropped, so a failed write goes
		// unnoticed here.
		sp().edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue for a key that was never stored.
	 */
	public String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}
}
