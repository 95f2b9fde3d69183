package com.zalrato.village.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Push registration: the alias is the logged-in villager's id.
 */
public class Jpush {

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.setAlias(context, alias, callback);
	}
}
