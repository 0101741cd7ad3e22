/*
 * Subclasses PullToRefreshListView unchanged, passing layout attributes through so XML layouts can
 * name this type.
 */
package cn.melvirio.yuanwanggou.weidgt;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新、上拉加载的列表
 */
public class WRefreshListView extends PullToRefreshListView {

	public WRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
