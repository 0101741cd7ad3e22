/*
 * Auto-scrolling banner pager with indicator dots. One self-reposting Runnable advances the page
 * every 3 seconds and wraps from the last page to the first. setMyAdapter and attach-to-window
 * start it; a finger down, or detach from the window, stops it; lifting the finger restarts it. A
 * page listener recolours the dots that initPointList created, which the caller should create with
 * the same count as the adapter.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图，带指示点
 */
public class MyRollViewPager extends ViewPager {
	private static final long ROLL_DELAY = 3000;
	private List<View> pointList = new ArrayList<View>();
	/**
	 * Advances with wrap-around, for example page 2 of 3 goes to 0. It skips the move when there
	 * is no adapter or only one page, but always reposts itself, so the timer keeps running.
	 */
	private Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, ROLL_DELAY);
		}
	};

	public MyRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	public void setMyAdapter(PagerAdapter adapter) {
		setAdapter(adapter);
		// Starting here means callers do not need to start the roll themselves.
		startRoll();
	}

	/**
	 * 在container中生成count个指示点
	 */
	public void initPointList(int count, LinearLayout container) {
		container.removeAllViews();
		pointList.clear();
		// Dot size is 7dp, with half that as margin on each side, so dots are evenly spaced.
		int size = (int) (7 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View point = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			container.addView(point, lp);
			pointList.add(point);
		}
		// Colours the dots right away to match the current page, instead of waiting for the next
		// page change.
		selectPoint(getCurrentItem());
	}

	private void selectPoint(int position) {
		for (int i = 0; i < pointList.size(); i++) {
			// Builds a new oval drawable for each dot on each call: the current page gets the
			// accent colour, and the others get translucent white.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.parseColor("#E8383D") : Color.parseColor("#CCFFFFFF"));
			pointList.get(i).setBackgroundDrawable(dot);
		}
	}

	private void startRoll() {
		// Removing before posting keeps at most one pending roll, even when startRoll is called
		// repeatedly.
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按下时暂停轮播，抬起后继续
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(rollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startRoll();
			break;
		}
		// The touch is still passed on, so manual swiping works while the roll is paused.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getAdapter() != null) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repost loop so it does not run while the view is detached.
		removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}
}
