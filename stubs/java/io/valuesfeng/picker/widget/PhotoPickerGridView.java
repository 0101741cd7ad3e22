/*
 * Replacement for the photo picker's grid (not served by any registry). It shows the added image
 * paths through the caller's loader, up to setMax, then an add cell that starts the system picker
 * (ACTION_GET_CONTENT, image/*) from the hosting Activity with the loader's request code;
 * getBase64Photos gives the pictures as Base64 JPEG.
 */
package io.valuesfeng.picker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerGridView extends GridView {
	private static final int MAX_SIDE = 1280;

	private final List<String> photos = new ArrayList<>();
	private int max = 9;
	private PhotoPickerImageLoader imageLoader;
	private final PhotoAdapter adapter = new PhotoAdapter();

	public PhotoPickerGridView(Context context) {
		super(context);
		init();
	}

	public PhotoPickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setNumColumns(4);
		int spacing = (int) (4 * getResources().getDisplayMetrics().density);
		setHorizontalSpacing(spacing);
		setVerticalSpacing(spacing);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == photos.size()) {
					pick();
				}
			}
		});
	}

	public void setMax(int max) {
		this.max = max;
		adapter.notifyDataSetChanged();
	}

	public void setImageLoader(PhotoPickerImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		adapter.notifyDataSetChanged();
	}

	public void addPhotos(ArrayList<String> paths) {
		if (paths != null) {
			for (String path : paths) {
				if (photos.size() < max) {
					photos.add(path);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public String getBase64Photos(String separator) {
		StringBuilder sb = new StringBuilder();
		for (String path : photos) {
			String base64 = toBase64(path);
			if (base64 != null) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(base64);
			}
		}
		return sb.toString();
	}

	private static String toBase64(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private void pick() {
		Context context = getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity) || imageLoader == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max - photos.size() > 1);
		((Activity) context).startActivityForResult(intent, imageLoader.getRequestCode());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// all rows shown, also inside a scrolling parent
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size() < max ? photos.size() + 1 : photos.size();
		}

		@Override
		public Object getItem(int position) {
			return position < photos.size() ? photos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < photos.size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == photos.size()) {
				if (convertView == null) {
					TextView add = new TextView(getContext());
					add.setText("+");
					add.setTextSize(32);
					add.setTextColor(Color.DKGRAY);
					add.setGravity(Gravity.CENTER);
					add.setBackgroundColor(Color.LTGRAY);
					convertView = new SquareCell(getContext());
					((SquareCell) convertView).addView(add);
				}
				return convertView;
			}
			ImageView iv;
			if (convertView == null) {
				SquareCell cell = new SquareCell(getContext());
				View view = null;
				int layoutId = imageLoader == null ? 0 : imageLoader.getLayoutId();
				if (layoutId != 0) {
					view = View.inflate(getContext(), layoutId, null);
				}
				iv = view == null ? null : findImageView(view);
				if (iv == null) {
					view = iv = new ImageView(getContext());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				cell.addView(view);
				cell.setTag(iv);
				convertView = cell;
			} else {
				iv = (ImageView) convertView.getTag();
			}
			if (imageLoader != null) {
				imageLoader.loadImage(photos.get(position), iv);
			}
			return convertView;
		}
	}

	private static ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView iv = findImageView(group.getChildAt(i));
				if (iv != null) {
					return iv;
				}
			}
		}
		return null;
	}

	/** A cell as high as it is wide. */
	private static class SquareCell extends FrameLayout {
		SquareCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	public interface PhotoPickerImageLoader {
		void loadImage(String path, ImageView iv);

		int getRequestCode();

		int getLayoutId();
	}
}
