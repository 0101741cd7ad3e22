/*
 * Stand-in for the JPush SDK (push service), which can't be had here: init and onPause do nothing,
 * setAliasAndTags keeps the alias and answers its callback with success.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static String alias;

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
