/*
 * Stand-in for the Alipay SDK's PayTask (billing), which can't be had here: it never pays. Every
 * order is answered as cancelled by the user (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "alipay order not paid: " + orderInfo);
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("memo", "用户中途取消");
		result.put("result", "");
		return result;
	}
}
