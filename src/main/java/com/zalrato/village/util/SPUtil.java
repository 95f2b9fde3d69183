package com.zalrato.village.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrato.village.app.BaseApplication;

/**
 * Keeps values (the login token) across launches in the application's preferences.
 */
public class SPUtil {

	private static SPUtil instance;
	private SharedPreferences sp;

	private SPUtil(Context context) {
		sp = context.getSharedPreferences("sputil", Context.MODE_PRIVATE);
	}

	public static SPUtil getInstance() {
		if (instance == null) {
			instance = new SPUtil(BaseApplication.globalContext());
		}
		return instance;
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}
}
