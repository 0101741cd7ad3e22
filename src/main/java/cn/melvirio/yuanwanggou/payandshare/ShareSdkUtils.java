/*
 * Shares through ShareSDK to WeChat friends, QZone or QQ. Each public method fills a
 * Platform.ShareParams with the fields that target uses, then share looks up the platform by name,
 * attaches the caller's listener and starts the share. Success, failure and cancel reach the
 * caller only through that listener.
 */
package cn.melvirio.yuanwanggou.payandshare;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 分享：微信好友、QQ空间、QQ，结果交给 listener
 */
public class ShareSdkUtils {
	/**
	 * Must match ShareSDK's registered platform names exactly, or getPlatform finds nothing.
	 */
	private static final String WECHAT = "Wechat";
	private static final String QZONE = "QZone";
	private static final String QQ = "QQ";

	public static void shareToWx(String title, String text, String imageUrl, String imagePath, Bitmap imageData, String url, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Shares as a web page, so url is the link the friend opens.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setImagePath(imagePath);
		sp.setImageData(imageData);
		sp.setUrl(url);
		share(WECHAT, sp, listener);
	}

	public static void shareToWzone(String title, String imageUrl, String imagePath, Bitmap imageData, String url, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// QZone takes the same link as both the title link and the page url.
		sp.setTitleUrl(url);
		sp.setImageUrl(imageUrl);
		sp.setImagePath(imagePath);
		sp.setImageData(imageData);
		sp.setUrl(url);
		share(QZONE, sp, listener);
	}

	public static void shareToQQ(String title, String titleUrl, String text, String imageUrl, String imagePath, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// No share type is set for QQ, so the platform's default is used.
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setImagePath(imagePath);
		share(QQ, sp, listener);
	}

	private static void share(String name, Platform.ShareParams sp, PlatformActionListener listener) {
		// The platform is looked up by name on every call.
		Platform platform = ShareSDK.getPlatform(name);
		// Set on the platform before sharing, so this listener replaces any earlier one and gets
		// the result.
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}
}
