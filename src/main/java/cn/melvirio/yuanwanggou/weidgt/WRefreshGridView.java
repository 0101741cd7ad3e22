/*
 * Subclasses PullToRefreshGridView unchanged, passing layout attributes through so XML layouts can
 * name this type.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 下拉刷新、上拉加载的网格
 */
public class WRefreshGridView extends PullToRefreshGridView {

	public WRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
