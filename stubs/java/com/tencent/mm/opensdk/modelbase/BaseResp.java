/*
 * Stand-in for the WeChat OpenSDK's answer base (payment and share).
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;
	public String transaction;
}
