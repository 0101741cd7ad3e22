/*
 * Stand-in for the WeChat OpenSDK's shared message (social platform).
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
