/*
 * Stand-in for the WeChat OpenSDK's payment request (billing).
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String extData;

	@Override
	public String toString() {
		return "PayReq{prepayId=" + prepayId + ", nonceStr=" + nonceStr + ", timeStamp=" + timeStamp
				+ ", extData=" + extData + "}";
	}
}
