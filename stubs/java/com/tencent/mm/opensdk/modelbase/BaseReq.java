/*
 * Stand-in for the WeChat OpenSDK's request base (payment and share).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
