/*
 * Subclasses PullToRefreshScrollView unchanged, passing layout attributes through so XML layouts
 * can name this type.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 下拉刷新、上拉加载的ScrollView
 */
public class WRefreshScrollView extends PullToRefreshScrollView {

	public WRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
