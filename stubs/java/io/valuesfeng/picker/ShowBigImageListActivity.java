/*
 * Replacement for the photo picker's big-image viewer (not served by any registry): pages
 * full-screen through the "ImageList" extra (a JSON array of image URLs) from the "page" extra,
 * with a page counter; images are loaded by universal-image-loader.
 */
package io.valuesfeng.picker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImageListActivity extends Activity {
	private final List<String> images = new ArrayList<>();
	private TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JSONArray array = new JSONArray(getIntent().getStringExtra("ImageList"));
			for (int i = 0; i < array.length(); i++) {
				images.add(array.getString(i));
			}
		} catch (JSONException e) {
			images.clear();
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		pageText = new TextView(this);
		pageText.setTextColor(Color.WHITE);
		pageText.setTextSize(16);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		pageText.setPadding(pad, pad, pad, pad);
		root.addView(pageText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(images.get(position), iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int page = Math.max(0, Math.min(getIntent().getIntExtra("page", 0), images.size() - 1));
		pager.setCurrentItem(page, false);
		showPage(page);
	}

	private void showPage(int position) {
		pageText.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
	}
}
