/*
 * Stand-in for the Tencent QQ SDK (social platform), which can't be had here: shareToQQ logs what
 * was shared and then answers the listener, on the main thread, as completed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			sb.append(key).append('=').append(params.get(key)).append(", ");
		}
		Log.i("Tencent", appId + " shared to QQ: " + sb);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
