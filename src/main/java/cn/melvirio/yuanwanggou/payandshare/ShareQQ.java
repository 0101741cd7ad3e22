/*
 * Holds the five text fields of one QQ share; the constructor sets them all, and they stay public.
 */
package cn.melvirio.yuanwanggou.payandshare;

/**
 * QQ分享的内容
 */
public class ShareQQ {
	public String title;
	public String summary;
	public String targetUrl;
	public String imageUrl;
	public String appName;

	public ShareQQ(String title, String summary, String targetUrl, String imageUrl, String appName) {
		this.title = title;
		this.summary = summary;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
		this.appName = appName;
	}
}
