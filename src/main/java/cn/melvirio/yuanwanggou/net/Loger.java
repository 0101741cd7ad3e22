/*
 * Writes an info log only while YuangWangApp.isdebug is true; a null message is logged as the text
 * "null".
 */
package cn.melvirio.yuanwanggou.net;

import android.util.Log;

import cn.melvirio.yuanwanggou.app.YuangWangApp;

public final class Loger {
	public static void i(String tag, String msg) {
		if (YuangWangApp.isdebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
