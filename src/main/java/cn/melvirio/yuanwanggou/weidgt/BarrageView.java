/*
 * Shows floating text messages: each addMessage call makes a TextView, places it on a random
 * horizontal track, and slides it from the right edge to just past the left edge with a linear
 * animator. The view is removed when its animation ends. Nothing tracks overlapping messages, so
 * two messages can share a track.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.bean.BarrageItem;

import java.util.Random;

/**
 * 弹幕：文字在随机的轨道上从右向左移过
 */
public class BarrageView extends RelativeLayout {
	private static final int[] COLORS = { Color.parseColor("#FFFFFF"), Color.parseColor("#FFE066"),
			Color.parseColor("#FFB3B3"), Color.parseColor("#B3E5FF") };
	private Random random = new Random();

	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMessage(String text) {
		final BarrageItem item = new BarrageItem();
		item.textView = new TextView(getContext());
		item.textView.setText(text);
		item.textView.setSingleLine(true);
		item.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// One of four fixed colours, picked at random for each message.
		item.textView.setTextColor(COLORS[random.nextInt(COLORS.length)]);
		// Measured before it is added, so its width and height are known for the track and
		// end-position math below.
		item.textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		item.textMeasuredWidth = item.textView.getMeasuredWidth();
		int lineHeight = Math.max(item.textView.getMeasuredHeight(), 1);
		// Tracks are line-height bands. For example, a height of 300 with a 40px line gives 7
		// tracks, so the top margin is one of 0, 40, …, 240. Before layout the height is 0, which
		// gives 1 track at the top; the max calls keep both values from reaching 0.
		int tracks = Math.max(getHeight() / lineHeight, 1);
		item.verticalPos = random.nextInt(tracks) * lineHeight;
		// 移动时长（毫秒）
		item.moveSpeed = 6000 + random.nextInt(4000);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.topMargin = item.verticalPos;
		addView(item.textView, lp);

		// Uses the screen width when the view has not been laid out yet.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		// Moves from x = width, just off the right edge, to minus the text width, fully off the
		// left edge, so the message enters and leaves whole.
		ObjectAnimator animator = ObjectAnimator.ofFloat(item.textView, "translationX", width,
				-item.textMeasuredWidth);
		animator.setDuration(item.moveSpeed);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the view on end keeps finished messages from piling up as children.
				removeView(item.textView);
			}
		});
		animator.start();
	}
}
