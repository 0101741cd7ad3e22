package cn.melvirio.yuanwanggou.pay;

import an.melvirio.appoaframework.utils.ThreadUtils;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：在子线程生成订单，主线程发起支付；结果 0 成功，-2 取消，其他失败
 */
public class WXPay implements IWXAPIEventHandler {
	/**
	 * Placeholder app id, passed both when the API is created and in each request.
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * One shared instance; the context of the first getInstance call is used, and only its
	 * application context is kept.
	 */
	private static WXPay instance;
	private IWXAPI api;
	private OnWxPayResultListener mListener;

	private WXPay(Context context) {
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
		// Registers the app id with WeChat before any request is sent.
		api.registerApp(APP_ID);
	}

	public static WXPay getInstance(Context context) {
		if (instance == null) {
			instance = new WXPay(context);
		}
		return instance;
	}

	public void setOnWxPayResultListener(OnWxPayResultListener listener) {
		mListener = listener;
	}

	/**
	 * @param totalFee 金额，单位分
	 */
	public void pay(final String body, final String totalFee, final String outTradeNo, final String notifyUrl, final String attach) {
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				// createOrder runs on a pool thread, and the result is handed back to the main
				// thread.
				final PayReq req = createOrder(outTradeNo, totalFee, attach);
				ThreadUtils.runUIThread(new Runnable() {
					@Override
					public void run() {
						// An invalid fee reports both initWxOrderFailed and payWxFailed, in that
						// order.
						if (req == null) {
							mListener.initWxOrderFailed();
							mListener.payWxFailed();
							return;
						}
						mListener.initWxOrderSuccess();
						// 微信的支付结果以 Intent 返回本应用，在此读取
						if (!api.sendReq(req) || !api.handleIntent(new Intent(), WXPay.this)) {
							mListener.payWxFailed();
						}
					}
				});
			}
		});
	}

	private PayReq createOrder(String outTradeNo, String totalFee, String attach) {
		try {
			// totalFee must parse as a positive integer: "0", "-5" or "1.5" all give null.
			if (Integer.parseInt(totalFee) <= 0) {
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		// outTradeNo is used both as the prepay id and as the transaction tag.
		req.prepayId = outTradeNo;
		// A random UUID without its hyphens gives a 32-character hex nonce.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Unix time in seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = attach;
		req.transaction = outTradeNo;
		return req;
	}

	/**
	 * Errors other than success or a user cancel all go to payWxFailed; mListener must already be
	 * set.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ERR_OK) {
			mListener.payWxSuccess();
		} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
			mListener.payWxCancel();
		} else {
			mListener.payWxFailed();
		}
	}

	public interface OnWxPayResultListener {
		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();

		void initWxOrderSuccess();

		void initWxOrderFailed();
	}
}
