/*
 * Builds and sends share requests: a link card to QQ or Qzone through a caller-supplied Tencent
 * instance, and a webpage message to a WeChat chat or Moments through a static IWXAPI. The WeChat
 * path holds shared state: regToWeiXin must run first to create and register that API object,
 * because shareFriend and shareCommen both go through shareWebpage, which sends with it. The two
 * WeChat entry points differ only in the scene constant they pass.
 */
package cn.melvirio.yuanwanggou.payandshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ、QQ空间、微信好友和朋友圈分享
 */
public class ShareUtils {
	public static final String shareUrl = "http://api.share.example/html/download.html";
	public static final String shareImage = "http://api.share.example/html/images/android-template_user.png";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Set only by regToWeiXin; shareWebpage uses it, so it must be non-null before any WeChat
	 * share.
	 */
	private static IWXAPI api;

	/**
	 * @param toQzone true 时分享到QQ空间
	 */
	public static void shareToQQ(Activity activity, Tencent tencent, ShareQQ shareQQ, IUiListener listener, boolean toQzone) {
		// Packs the shareQQ fields into the SDK's key set as a default (link card) share; the
		// result is reported to listener.
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, shareQQ.title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareQQ.summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareQQ.targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareQQ.imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareQQ.appName);
		// The extra flag asks the QQ client to open its Qzone share screen instead of the friend
		// picker; without it the same bundle goes to a QQ chat.
		if (toQzone) {
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		}
		tencent.shareToQQ(activity, params, listener);
	}

	/**
	 * Creates the WeChat API bound to WX_APP_ID and registers the app; call once (for example at
	 * startup) before shareFriend or shareCommen.
	 */
	public static void regToWeiXin(Context context) {
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}

	/**
	 * 分享给微信好友
	 */
	public static void shareFriend(String url, String title, String description) {
		shareWebpage(url, title, description, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到微信朋友圈
	 */
	public static void shareCommen(String url, String title, String description) {
		shareWebpage(url, title, description, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * Wraps url in a webpage object, sets title and description, and sends it to the given scene
	 * (chat or Moments).
	 */
	private static void shareWebpage(String url, String title, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
