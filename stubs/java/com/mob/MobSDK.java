/*
 * Stand-in for MobSDK (the ShareSDK platform's init), which can't be had here: init does nothing.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
	public static void init(Context context) {
	}
}
