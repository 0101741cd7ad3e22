/*
 * Pays through the Alipay SDK. pay joins the order fields into one key=value string, runs
 * PayTask.payV2 on a pool thread because the call blocks until the payment ends, and posts the
 * resultStatus back to the main thread. There it picks one of the three listener callbacks.
 */
package cn.melvirio.yuanwanggou.pay;

import an.melvirio.appoaframework.utils.ThreadUtils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起 PayTask，结果回到主线程：9000 成功，8000 结果确认中，其他失败
 */
public class AliPay {
	private Activity mActivity;
	private OnAliPayResultListener mListener;

	public AliPay(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Must be set before pay's result arrives; the result callbacks use mListener without a null
	 * check.
	 */
	public void setOnAliPayResultListener(OnAliPayResultListener listener) {
		mListener = listener;
	}

	/**
	 * @param price 金额，单位元，两位小数
	 */
	public void pay(String subject, String body, String price, String outTradeNo, String notifyUrl) {
		// Values are joined as they are, with no escaping, so a value that contains & or = changes
		// the pairs.
		final String orderInfo = "out_trade_no=" + outTradeNo + "&subject=" + subject + "&body=" + body
				+ "&total_amount=" + price + "&notify_url=" + notifyUrl;
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				// The true flag asks the SDK to show its loading view while the payment runs.
				Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
				final String resultStatus = result.get("resultStatus");
				ThreadUtils.runUIThread(new Runnable() {
					@Override
					public void run() {
						// The constant comes first, so a missing status (null) falls through to
						// payAliError.
						if ("9000".equals(resultStatus)) {
							mListener.payAliSuccess();
						} else if ("8000".equals(resultStatus)) {
							mListener.payAliWaiting();
						} else {
							mListener.payAliError();
						}
					}
				});
			}
		});
	}

	public interface OnAliPayResultListener {
		void payAliSuccess();

		void payAliError();

		void payAliWaiting();
	}
}
