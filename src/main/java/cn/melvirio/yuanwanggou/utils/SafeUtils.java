/*
 * Requests one runtime permission when the device needs it and it is not yet granted.
 */
package cn.melvirio.yuanwanggou.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class SafeUtils {

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		// Before Android M, permissions are granted at install, so nothing runs. The outcome
		// arrives in the activity's onRequestPermissionsResult under requestCode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
	}
}
