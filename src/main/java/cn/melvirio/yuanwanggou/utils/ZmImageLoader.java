/*
 * Contract for image loaders: configure placeholder drawables once, then load paths into
 * ImageViews.
 */
package cn.melvirio.yuanwanggou.utils;

import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ZmImageLoader {

	/**
	 * 加载中、加载失败、地址为空时显示的图片
	 */
	void init(int loadingRes, int errorRes, int emptyRes);

	/**
	 * Loads path into imageView using the drawables that init set.
	 */
	void loadImage(String path, ImageView imageView);
}
