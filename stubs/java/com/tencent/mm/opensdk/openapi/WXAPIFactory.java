/*
 * Stand-in for the WeChat OpenSDK (payment and share), which can't be had here. sendReq logs the
 * request and keeps WeChat's answer, which handleIntent then hands to the handler, as the answer
 * intent of the WeChat app would: a share is answered as done (ERR_OK), a payment is never paid
 * and is answered as cancelled by the user (ERR_USER_CANCEL).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {
		private BaseResp answer;

		@Override
		public boolean registerApp(String appId) {
			Log.i(TAG, "registerApp " + appId);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			BaseResp resp = new BaseResp();
			resp.transaction = req.transaction;
			if (req instanceof PayReq) {
				Log.i(TAG, "pay not paid: " + req);
				resp.errCode = BaseResp.ERR_USER_CANCEL;
			} else if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				String url = share.message.mediaObject instanceof WXWebpageObject
						? ((WXWebpageObject) share.message.mediaObject).webpageUrl : null;
				Log.i(TAG, "shared to scene " + share.scene + ": " + share.message.title + " / "
						+ share.message.description + " / " + url);
				resp.errCode = BaseResp.ERR_OK;
			} else {
				return false;
			}
			answer = resp;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (answer == null) {
				return false;
			}
			BaseResp resp = answer;
			answer = null;
			handler.onResp(resp);
			return true;
		}
	}
}
