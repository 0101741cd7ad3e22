/*
 * Groups small UI helpers used across activities: title bar setup, toasts, image loading, TextView
 * reads, version lookup, HTML in a WebView, dialogs, an update prompt, list splitting, and a
 * browser or gallery launch. Both initTitleBar variants first run initBackAndTitle, then wire a
 * text or image menu button to TitleBarInterface.clickMenu. They need an activity layout that
 * contains the shared title bar ids. The version getters share getPackageInfo, and showupdate1
 * reuses openBrowser.
 */
package cn.melvirio.yuanwanggou.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.TitleBarInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面常用工具：标题栏、提示、图片加载、文本、版本、对话框
 */
public final class AtyUtils {

	/**
	 * Shared by every loadImageByUrl call: images are cached both in memory and on disk by the
	 * universal image loader.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * 初始化标题栏（文字菜单）
	 */
	public static void initTitleBar(final Activity activity, boolean showBack, String title, String menuText,
			boolean showMenu, final TitleBarInterface listener) {
		// The text menu hides with GONE when showMenu is false, yet its click listener is set
		// either way.
		initBackAndTitle(activity, showBack, title);
		TextView tv_menu = (TextView) activity.findViewById(R.id.tv_title_bar_menu);
		tv_menu.setText(menuText);
		tv_menu.setVisibility(showMenu ? View.VISIBLE : View.GONE);
		tv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickMenu();
				}
			}
		});
	}

	/**
	 * 初始化标题栏（图片菜单）
	 */
	public static void initTitleBar(final Activity activity, boolean showBack, String title, int menuRes,
			final TitleBarInterface listener) {
		initBackAndTitle(activity, showBack, title);
		// This variant always shows the image menu.
		ImageView iv_menu = (ImageView) activity.findViewById(R.id.iv_title_bar_menu);
		iv_menu.setImageResource(menuRes);
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickMenu();
				}
			}
		});
	}

	/**
	 * The back button finishes the activity, and its visibility follows showBack; the title is set
	 * in the same pass.
	 */
	private static void initBackAndTitle(final Activity activity, boolean showBack, String title) {
		View back = activity.findViewById(R.id.iv_title_bar_back);
		back.setVisibility(showBack ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.tv_title_bar_title)).setText(title);
	}

	public static void showShort(Context context, String msg, boolean flag) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void loadImageByUrl(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static String getText(TextView textView) {
		// Trimmed, so input made only of spaces counts as empty in isTextEmpty.
		return textView.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView textView) {
		return getText(textView).length() == 0;
	}

	/**
	 * 保留两位小数
	 */
	public static String get2Point(double value) {
		return MyUtils.get2Point(value);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Falls back to 0 for the code and "" for the name when the package lookup throws
		// NameNotFoundException.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * WebView显示html内容，图片按宽度缩放
	 */
	public static void setinfowb(WebView webView, String html) {
		// Prepends YuangWangApp.add to the HTML and loads the result as UTF-8 text/html with a
		// fixed base URL, so relative links resolve against it.
		webView.loadDataWithBaseURL("http://www.shop.example", YuangWangApp.add + html, "text/html", "utf-8", null);
	}

	/**
	 * 创建对话框（宽度铺满），不显示
	 */
	public static Dialog showDilaog(Context context, View view, int theme, int gravity) {
		// The width is set to MATCH_PARENT on the window attributes after setContentView, and
		// gravity places the dialog (for example at the bottom). The caller must call show().
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 * 版本更新提示，确定后在浏览器中下载
	 */
	public static void showupdate1(final Activity activity, String message, final String apkUrl) {
		// The positive button hands apkUrl to openBrowser for the download; the negative button
		// just dismisses.
		new AlertDialog.Builder(activity).setTitle("版本更新").setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openBrowser(activity, apkUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 按size把列表切成连续的几段
	 */
	public static <T> List<List<T>> splitList(List<T> list, int size) {
		// Cuts the list into consecutive chunks of at most size items, each copied into its own
		// ArrayList. For example, 5 items with a size of 2 give [0,1], [2,3], [4]. size must be
		// positive, and an empty list gives an empty result.
		List<List<T>> result = new ArrayList<List<T>>();
		for (int i = 0; i < list.size(); i += size) {
			result.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return result;
	}

	public static void openBrowser(Context context, String url) {
		// Throws if no app on the device handles ACTION_VIEW for the URI.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 从相册选择图片
	 */
	public static void getNativeImage(Activity activity, int requestCode) {
		PotoCast.getNativeImage(activity, requestCode);
	}

	public static void Lg(Object error) {
		Loger.i("AtyUtils", String.valueOf(error));
	}
}
