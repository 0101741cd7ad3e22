/*
 * Sets the window's status bar color on Android 5.0 (API 21) and later, and does nothing on older
 * versions.
 */
package an.melvirio.appoaframework.utils;

import android.app.Activity;
import android.os.Build;

public final class StatusBarUtils {
	public static void setWindowStatusBarColor(Activity a, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			a.getWindow().setStatusBarColor(color);
		}
	}
}
