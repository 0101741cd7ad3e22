/*
 * Lists the comments for one goods period, given as the "bean" extra, ten per page, in a
 * pull-to-refresh list. Pulling down reloads from page 1, and pulling up appends the next page. A
 * progress dialog is shown for each request and dismissed on success and on error.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.widget.ListView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.PinglunAdapter2;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pinglunlist extends BaseActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
	Bean bean;
	int page_index = 1;
	WRefreshListView prizeJoinPeople;
	PinglunAdapter2 pinglunsdapter;
	/**
	 * Backing list shared with the adapter: successful responses append to it, and only a
	 * pull-down clears it.
	 */
	List<Bean> talkBeans = new ArrayList<Bean>();

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_pinglun);
	}

	@Override
	public void initViews() {
		// bean must be set before getComments runs, since it reads bean.id for both the map key and
		// period_id.
		bean = (Bean) getIntent().getSerializableExtra("bean");
		AtyUtils.initTitleBar(mActivity, true, "商品评论", "", false, null);
		prizeJoinPeople = (WRefreshListView) findViewById(R.id.prizeJoinPeople);
		pinglunsdapter = new PinglunAdapter2(mActivity, talkBeans);
		prizeJoinPeople.setAdapter(pinglunsdapter);
		prizeJoinPeople.setMode(PullToRefreshBase.Mode.BOTH);
		prizeJoinPeople.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		getComments();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index = 1;
		talkBeans.clear();
		// Notifying right after clearing empties the visible list at once while page 1 loads.
		pinglunsdapter.notifyDataSetChanged();
		getComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index += 1;
		getComments();
	}

	private void getComments() {
		// Shown for every request, including pull-to-refresh ones, and dismissed in both
		// callbacks.
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		// The bean's id is sent as period_id, so comments are fetched for that period.
		params.put("period_id", bean.id);
		params.put("page_index", page_index + "");
		params.put("page_size", "10");
		ZmNetUtils.request(new ZmStringRequest(API.Index10_GetGoodsEvaluate, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG", response);
				prizeJoinPeople.onRefreshComplete();
				if (API.filterJson(response)) {
					List<Bean> comments = API.parseJson(response, Bean.class);
					// Appended in arrival order, so with page_size 10 the second page's rows
					// become items 11 to 20 of the list.
					talkBeans.addAll(comments);
					pinglunsdapter.setdata(talkBeans);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				prizeJoinPeople.onRefreshComplete();
				// A failed pull-up is asked for again by the next pull.
				if (page_index > 1) {
					page_index--;
				}
			}
		}));
	}

}
