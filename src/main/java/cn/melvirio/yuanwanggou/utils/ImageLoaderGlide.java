/*
 * Loads images into ImageViews with Glide, showing the placeholder, error and empty-path drawables
 * that init sets. A single lazily created instance holds those ids.
 */
package cn.melvirio.yuanwanggou.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用Glide加载图片
 */
public class ImageLoaderGlide implements ZmImageLoader {
	private static ImageLoaderGlide instance;
	private Context context;
	private int loadingRes;
	private int errorRes;
	private int emptyRes;

	private ImageLoaderGlide(Context context) {
		// Keeps the application context, so the shared instance holds no reference to the calling
		// Activity.
		this.context = context.getApplicationContext();
	}

	public static ImageLoaderGlide getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderGlide(context);
		}
		return instance;
	}

	@Override
	public void init(int loadingRes, int errorRes, int emptyRes) {
		this.loadingRes = loadingRes;
		this.errorRes = errorRes;
		this.emptyRes = emptyRes;
	}

	@Override
	public void loadImage(String path, ImageView imageView) {
		// A null or empty path shows emptyRes at once and starts no Glide request.
		if (TextUtils.isEmpty(path)) {
			imageView.setImageResource(emptyRes);
			return;
		}
		Glide.with(context).load(path).placeholder(loadingRes).error(errorRes).into(imageView);
	}
}
