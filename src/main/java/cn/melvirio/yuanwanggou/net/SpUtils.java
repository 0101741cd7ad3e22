package cn.melvirio.yuanwanggou.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in the prefs file that YuangWangApp reads the Guid from.
 */
public final class SpUtils {
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences("SpUtils_TaoHuo", Context.MODE_PRIVATE);
	}

	public static void putData(Context c, String key, Object value) {
		sp(c).edit().putString(key, value == null ? null : value.toString()).apply();
	}

	public static Object getData(Context c, String key, Object defValue) {
		return sp(c).getString(key, (String) defValue);
	}

	public static void clearData(Context c) {
		sp(c).edit().clear().apply();
	}
}
