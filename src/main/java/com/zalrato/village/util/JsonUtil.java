package com.zalrato.village.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson parsing into a generic type.
 */
public class JsonUtil {

	public static <T> T fromJson(String json, TypeToken<T> token) {
		return new Gson().fromJson(json, token.getType());
	}
}
