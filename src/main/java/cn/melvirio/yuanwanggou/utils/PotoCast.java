/*
 * Drives the avatar flow: pick from the gallery or take a photo into tempFile, send the resulting
 * Uri to the system crop screen, then read the cropped bitmap in sentPicToNext. The crop result
 * comes back to the activity under CROP_REQUEST_CODE, and sentPicToNext returns the bitmap as
 * Base64, or "" when there is none.
 */
package cn.melvirio.yuanwanggou.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * 头像：相册、拍照、裁剪
 */
public class PotoCast {
	/**
	 * 裁剪的请求码
	 */
	public static final int CROP_REQUEST_CODE = 9989;
	/**
	 * 拍照保存的文件
	 */
	public static File tempFile = new File(Environment.getExternalStorageDirectory(), "yuanwanggou_photo.jpg");

	/**
	 * 从相册选择
	 */
	public static void getNativeImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Restricts the picker to images from external storage; the chosen Uri arrives in
		// onActivityResult under requestCode.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照，照片存到tempFile
	 */
	public static void getCaptrueImage(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the full photo goes to tempFile and the result intent usually
		// carries no image data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪图片，结果在data中返回
	 */
	public static void startPhotoZoom1(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		// Sets the crop ratio and output size in pixels. return-data=true makes the cropped bitmap
		// come back in the extras under "data", which is the key sentPicToNext reads, and the
		// result always uses CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * 显示裁剪后的图片，返回其Base64（JPEG）
	 */
	public static String sentPicToNext(Activity activity, ImageView imageView, Intent data) {
		Bundle extras = data.getExtras();
		// Missing extras or a missing "data" bitmap both end in "" with the ImageView unchanged.
		Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
		if (photo == null) {
			return "";
		}
		imageView.setImageBitmap(photo);
		return MyUtils.bitmapToBase64(photo);
	}
}
