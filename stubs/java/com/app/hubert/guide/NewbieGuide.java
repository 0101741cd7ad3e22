/*
 * Replacement for NewbieGuide (not served by any registry). show() lays each page's layout over the
 * activity's content on its background colour, with its highlights left uncovered, at most
 * setShowCounts times per label (the count is kept in SharedPreferences); a click on one of the
 * page's click ids (or anywhere, when it is everywhere-cancelable) removes it and shows the next.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
	private static final String PREFS = "NewbieGuide";

	public static Builder with(Activity activity) {
		return new Builder(activity);
	}

	public static class Builder {
		private final Activity activity;
		private final List<GuidePage> pages = new ArrayList<>();
		private String label;
		private int showCounts = 1;

		Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setLabel(String label) {
			this.label = label;
			return this;
		}

		public Builder setShowCounts(int showCounts) {
			this.showCounts = showCounts;
			return this;
		}

		public Builder addGuidePage(GuidePage page) {
			pages.add(page);
			return this;
		}

		/**
		 * This show() returns nothing, while the library's show() returns a Controller. A missing
		 * label here falls back to the activity's class name, where the library throws an
		 * IllegalArgumentException.
		 */
		public void show() {
			String key = label == null ? activity.getClass().getName() : label;
			SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			int shown = sp.getInt(key, 0);
			if (pages.isEmpty() || shown >= showCounts) {
				return;
			}
			sp.edit().putInt(key, shown + 1).apply();
			final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// added after the current layout pass, so that the highlighted views have their place
			content.post(new Runnable() {
				@Override
				public void run() {
					showPage(content, 0);
				}
			});
		}

		private void showPage(final ViewGroup content, final int index) {
			if (index >= pages.size() || activity.isFinishing()) {
				return;
			}
			GuideLayout layout = new GuideLayout(activity, pages.get(index)) {
				@Override
				void onRemoved() {
					showPage(content, index + 1);
				}
			};
			content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** One page over the screen: the background colour with the highlights cut out, and the page's layout. */
	private abstract static class GuideLayout extends FrameLayout {
		private final GuidePage page;
		private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GuideLayout(Context context, GuidePage page) {
			super(context);
			this.page = page;
			setWillNotDraw(false);
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			setClickable(true);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			OnClickListener dismiss = new OnClickListener() {
				@Override
				public void onClick(View v) {
					remove();
				}
			};
			if (page.getLayoutRes() != 0) {
				View view = LayoutInflater.from(context).inflate(page.getLayoutRes(), this, false);
				addView(view);
				for (int id : page.getClickViewIds()) {
					View clickView = view.findViewById(id);
					if (clickView != null) {
						clickView.setOnClickListener(dismiss);
					}
				}
			}
			if (page.isEverywhereCancelable()) {
				setOnClickListener(dismiss);
			}
		}

		abstract void onRemoved();

		private void remove() {
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
				onRemoved();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(page.getBackgroundColor());
			for (HighLight highLight : page.getHighLights()) {
				RectF rect = highLight.getRectF(this);
				switch (highLight.getShape()) {
				case CIRCLE:
					canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clearPaint);
					break;
				case RECTANGLE:
					canvas.drawRect(rect, clearPaint);
					break;
				case OVAL:
					canvas.drawOval(rect, clearPaint);
					break;
				case ROUND_RECTANGLE:
					canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clearPaint);
					break;
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (HighLight highLight : page.getHighLights()) {
					if (highLight.getOptions() != null && highLight.getOptions().getOnClickListener() != null
							&& highLight.getRectF(this).contains(event.getX(), event.getY())) {
						highLight.getOptions().getOnClickListener().onClick(this);
					}
				}
			}
			return super.onTouchEvent(event);
		}
	}
}
