package com.zalrato.village.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes whole SharedPreferences files by name ("info", "hongdian", "hongdian_next",
 * "set_voice").
 */
public class MySharePreference {

	/**
	 * Returns every entry of the file; an empty map when the file has none.
	 */
	public static Map<String, ?> readSharedPreferences(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * Adds the entries to the file, keeping the other keys. Boolean and String values are stored.
	 */
	public static boolean writerSharePreference(Context context, String name, Map<String, ?> map) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof String) {
				editor.putString(entry.getKey(), (String) value);
			}
		}
		return editor.commit();
	}
}
