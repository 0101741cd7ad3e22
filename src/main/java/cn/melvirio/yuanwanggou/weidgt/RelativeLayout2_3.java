/*
 * A RelativeLayout that, unless its parent fixes the height, sets it to one and a half times the
 * width spec size.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽高比2:3的RelativeLayout，布局未给定高度时由宽度算出
 */
public class RelativeLayout2_3 extends RelativeLayout {

	public RelativeLayout2_3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 布局中给定了高度时按给定的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Multiplying before dividing keeps the fraction: a width of 301 gives 903 / 2 = 451,
			// truncated by integer division.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 3 / 2, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
