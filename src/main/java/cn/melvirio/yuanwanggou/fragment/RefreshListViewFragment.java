/*
 * Loads a list page by page with pull to refresh. The first load shows the progress dialog and
 * asks for page 1. Pulling down resets to page 1, and pulling up, when setRefreshMode allows it,
 * moves to the next page. Each answer is parsed by filterResponse: page 1 replaces dataList and
 * later pages are appended to it. When a later page comes back empty or fails, pageindex steps
 * back so the next pull asks for the same page again. The subclass supplies the URL, params,
 * adapter, parser, texts and item clicks.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.ZmAdapter;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉刷新、上拉分页的列表页：子类给出请求、解析和列表项
 */
public abstract class RefreshListViewFragment<T> extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * The rows shown. Only this list is changed before notifyDataSetChanged, so the adapter from
	 * setAdapter must display it.
	 */
	protected List<T> dataList = new ArrayList<T>();
	/**
	 * Page numbers start at 1; page 1 means a fresh load that replaces dataList.
	 */
	protected int pageindex = 1;
	private PullToRefreshListView listView;
	private ZmAdapter<T> adapter;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.baseactivity_messagelist, container, false);
	}

	@Override
	public void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		// A null custom empty view falls back to the layout's text view, showing the no-data text.
		View emptyView = setEmptyView();
		if (emptyView == null) {
			TextView tv_no_message = (TextView) view.findViewById(R.id.tv_no_message);
			tv_no_message.setText(getNoDataMsg());
			emptyView = tv_no_message;
		}
		listView.setEmptyView(emptyView);
		// BOTH allows pull-up paging; PULL_FROM_START allows only pull-down refresh.
		listView.setMode(setRefreshMode() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		adapter = setAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有下拉刷新的头部，位置要减去头部
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				// Positions that map outside dataList after removing the header are ignored.
				if (index >= 0 && index < dataList.size()) {
					RefreshListViewFragment.this.onItemClick(index);
				}
			}
		});
	}

	@Override
	public void initData() {
		// Only the first load shows the progress dialog; pull refreshes rely on the list's own
		// indicator.
		ShowDialog("");
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Back to the first page, so the next answer replaces the whole list.
		pageindex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves on before requesting; it steps back if the page turns out empty or fails.
		pageindex++;
		getData();
	}

	private void getData() {
		// setUrl and setParams are called again for each request, so paging reaches the server
		// only if they read pageindex.
		ZmNetUtils.request(new ZmStringRequest(setUrl(), setParams(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				// Ends the pull indicator whatever the answer holds.
				listView.onRefreshComplete();
				List<T> list = filterResponse(response);
				if (pageindex == 1) {
					dataList.clear();
				}
				// A null parse result adds nothing and is handled like an empty page below.
				if (list != null) {
					dataList.addAll(list);
				}
				adapter.notifyDataSetChanged();
				if (list == null || list.isEmpty()) {
					// An empty first page shows the no-data text; an empty later page means the
					// end was reached.
					if (pageindex == 1) {
						showMsg(getNoDataMsg());
					} else {
						// 没有更多了，下次上拉仍请求这一页
						pageindex--;
						// Example: pulling up from page 2 requests page 3; if it is empty,
						// pageindex returns to 2, so the next pull-up asks for page 3 again.
						showMsg(TextUtils.isEmpty(setAllDataMsg()) ? "已加载全部数据" : setAllDataMsg());
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				listView.onRefreshComplete();
				// A failed later page steps back, as an empty one does; a failed page 1 stays at
				// 1.
				if (pageindex > 1) {
					pageindex--;
				}
				AtyUtils.showShort(context, "网络不稳定，请稍后再试！", false);
			}
		}));
	}

	private CharSequence getNoDataMsg() {
		// An empty or null subclass text falls back to the default text.
		return TextUtils.isEmpty(setNoDataMsg()) ? "暂无记录" : setNoDataMsg();
	}

	private void showMsg(CharSequence msg) {
		// When isShowToast is false, no-data and end-of-list messages are not shown.
		if (isShowToast()) {
			AtyUtils.showShort(context, msg.toString(), false);
		}
	}

	public abstract View setEmptyView();

	public abstract ZmAdapter<T> setAdapter();

	/**
	 * true：可上拉分页；false：只能下拉刷新
	 */
	public abstract boolean setRefreshMode();

	public abstract CharSequence setNoDataMsg();

	public abstract CharSequence setAllDataMsg();

	public abstract boolean isShowToast();

	public abstract String setUrl();

	public abstract Map<String, String> setParams();

	/**
	 * 解析一页数据，不合格的返回null
	 */
	public abstract List<T> filterResponse(String response);

	/**
	 * The position is an index into dataList, already corrected for the header.
	 */
	public abstract void onItemClick(int position);
}
