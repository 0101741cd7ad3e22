/*
 * A ViewFlipper that shows the given views in turn every three seconds, using the marquee in and
 * out animations.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import cn.melvirio.yuanwanggou.R;

import java.util.List;

/**
 * 垂直翻动的跑马灯，依次显示各个View
 */
public class UPMarqueeView extends ViewFlipper {
	private static final int FLIP_INTERVAL = 3000;

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(FLIP_INTERVAL);
		setInAnimation(context, R.anim.anim_marquee_in);
		setOutAnimation(context, R.anim.anim_marquee_out);
	}

	public void setViews(List<View> views) {
		// Flipping stops before the children are replaced and restarts only for two or more views,
		// so one view or none stays still.
		stopFlipping();
		removeAllViews();
		for (View view : views) {
			addView(view);
		}
		if (views.size() > 1) {
			startFlipping();
		}
	}
}
