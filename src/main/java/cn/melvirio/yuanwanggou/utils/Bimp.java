/*
 * Holds selected-image state in static fields that any screen can read or change. getBase64Str
 * joins the upload list into one string.
 */
package cn.melvirio.yuanwanggou.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的共享数据
 */
public final class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	/**
	 * 待上传图片的Base64
	 */
	public static List<String> upload = new ArrayList<String>();

	/**
	 * 待上传图片的Base64，以逗号分隔
	 */
	public static String getBase64Str() {
		StringBuilder sb = new StringBuilder();
		// Comma-separated with no trailing comma: ["a","b"] gives "a,b", and an empty list gives
		// "".
		for (int i = 0; i < upload.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(upload.get(i));
		}
		return sb.toString();
	}
}
