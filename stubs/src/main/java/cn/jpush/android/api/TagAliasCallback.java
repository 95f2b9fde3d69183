// A small stand-in for the JPush SDK (cn.jpush.android.api), written for this project: only the members the app uses.
package cn.jpush.android.api;

import java.util.Set;

/** Answer to JPushInterface.setAlias: code 0 means the alias was set. */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
