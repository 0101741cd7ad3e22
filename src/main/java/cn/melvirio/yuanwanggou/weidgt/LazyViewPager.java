/*
 * Extends ViewPager with a setOnPageChangeListener overload that takes this class's own listener
 * interface and forwards all three page callbacks to it. Only one listener set through this method
 * is active at a time.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 按需创建页面（当前页及相邻页）的ViewPager，页面切换监听用自己的接口
 */
public class LazyViewPager extends ViewPager {
	private ViewPager.OnPageChangeListener pageChangeListener;

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Removes the wrapper from the previous call before adding a new one. listener must be
	 * non-null, since each callback calls it directly.
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		if (pageChangeListener != null) {
			removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		};
		addOnPageChangeListener(pageChangeListener);
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
