/*
 * Small static helpers: an app-wide Context set once at start-up, toasts and logs, fixed
 * two-decimal number text, JPEG Base64 encoding of bitmaps, time-based file names and the screen
 * width.
 */
package an.melvirio.appoaframework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public final class MyUtils {
	private static Context context;

	public static void setContext(Context c) {
		// Keeps the application context rather than the caller, so an activity passed in is not
		// held; getContext returns null until this runs.
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static void showToast(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static void outLog(Context c, String msg) {
		Log.i(c.getPackageName(), String.valueOf(msg));
	}

	/**
	 * 保留两位小数
	 */
	public static String get2Point(double v) {
		// Locale.US keeps a dot as the decimal separator whatever the device language; 3.456
		// becomes "3.46" and 2 becomes "2.00".
		return String.format(Locale.US, "%.2f", v);
	}

	/**
	 * 图片转JPEG的Base64
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 on the 0 to 100 JPEG scale; JPEG has no alpha, so transparent pixels do not
		// keep their transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP gives one line with no line breaks in it.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String getRandomName() {
		// Two calls within the same millisecond return the same name.
		return System.currentTimeMillis() + ".jpg";
	}

	public static int getWindowWidth(Activity a) {
		return a.getResources().getDisplayMetrics().widthPixels;
	}
}
