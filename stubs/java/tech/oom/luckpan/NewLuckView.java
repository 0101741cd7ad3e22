/*
 * Replacement for luckpan's prize wheel (not served by any registry). It draws one sector per item
 * with its bitmap (none when the bitmap is null) and prize name, and the indicator at the top;
 * startRolling spins the wheel and setStop(index) slows it down until that sector is under the
 * indicator, then calls onStop(index).
 */
package tech.oom.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class NewLuckView extends View {
	private static final int[] SECTOR_COLORS = {0xFFFFC107, 0xFFFFF8E1};

	private List<LuckItemInfo> items = new ArrayList<>();
	private List<Bitmap> bitmaps = new ArrayList<>();
	private Drawable indicator;
	private LuckViewListener luckViewListener;
	private ValueAnimator animator;
	private float angle;
	private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final RectF bitmapRect = new RectF();

	public NewLuckView(Context context) {
		super(context);
	}

	public NewLuckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicatorResourceId(int resId) {
		indicator = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	public void setLuckViewListener(LuckViewListener luckViewListener) {
		this.luckViewListener = luckViewListener;
	}

	public void setEnable(boolean enable) {
		setEnabled(enable);
	}

	public void loadData(LuckBean bean, ArrayList<Bitmap> bitmaps) {
		items = bean.details == null ? new ArrayList<LuckItemInfo>() : bean.details;
		this.bitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
		invalidate();
	}

	public void startRolling() {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(angle, angle + 360);
		animator.setDuration(600);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(rotate);
		animator.start();
		if (luckViewListener != null) {
			luckViewListener.onStart();
		}
	}

	public void setStop(final int index) {
		if (animator != null) {
			animator.cancel();
		}
		float sweep = 360f / Math.max(items.size(), 1);
		// a turn of r degrees clockwise brings sector i under the indicator when r = -i * sweep (mod 360)
		float delta = ((-index * sweep - angle) % 360 + 720) % 360 + 720;
		animator = ValueAnimator.ofFloat(angle, angle + delta);
		animator.setDuration(2500);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(rotate);
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				angle %= 360;
				if (!cancelled && luckViewListener != null) {
					luckViewListener.onStop(index);
				}
			}
		});
		animator.start();
	}

	private final ValueAnimator.AnimatorUpdateListener rotate = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			angle = (Float) animation.getAnimatedValue();
			invalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		int n = items.size();
		if (n > 0) {
			float sweep = 360f / n;
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			textPaint.setColor(0xFF5D4037);
			textPaint.setTextSize(radius / 10);
			textPaint.setTextAlign(Paint.Align.CENTER);
			float size = radius * 0.3f;
			for (int i = 0; i < n; i++) {
				canvas.save();
				// sector i is drawn at the top, then turned into its place
				canvas.rotate(angle + i * sweep, cx, cy);
				sectorPaint.setColor(SECTOR_COLORS[i % 2]);
				canvas.drawArc(oval, -90 - sweep / 2, sweep, true, sectorPaint);
				String name = items.get(i).prize_name;
				if (name != null && name.length() > 0) {
					canvas.drawText(name, cx, cy - radius * 0.8f, textPaint);
				}
				Bitmap bitmap = i < bitmaps.size() ? bitmaps.get(i) : null;
				if (bitmap != null) {
					bitmapRect.set(cx - size / 2, cy - radius * 0.75f, cx + size / 2, cy - radius * 0.75f + size);
					canvas.drawBitmap(bitmap, null, bitmapRect, null);
				}
				canvas.restore();
			}
		}
		if (indicator != null) {
			int w = (int) (radius / 4);
			int h = indicator.getIntrinsicWidth() > 0 ? w * indicator.getIntrinsicHeight() / indicator.getIntrinsicWidth() : w;
			indicator.setBounds((int) (cx - w / 2), (int) (cy - radius), (int) (cx + w / 2), (int) (cy - radius) + h);
			indicator.draw(canvas);
		}
	}

	public interface LuckViewListener {
		void onStart();

		void onStop(int index);
	}
}
