/*
 * Shows one group of the user's wish records in a pull-to-refresh list that pages both ways. The
 * "type" argument picks the list adapter, is sent as the request's group, and is stamped on every
 * parsed record's state. onResume and pull-down empty the shared list and fetch page 1; pull-up
 * fetches the next page. getShop shows a dialog before each request, and both callbacks close it
 * and end the refresh animation.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.JoinRecordListAdapter4;
import cn.melvirio.yuanwanggou.adapter.JoinRecordListAdapter5;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinRecordFragment4 extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Mode BOTH is set in initViews, so the list takes both pull-down and pull-up gestures.
	 */
	PullToRefreshListView listview;
	/**
	 * Only one of the two adapters is built, chosen by requestType; the other stays null. Both
	 * wrap the same goodsbean list.
	 */
	JoinRecordListAdapter4 adapter;
	JoinRecordListAdapter5 adapters;
	List<Bean> goodsbean = new ArrayList<Bean>();
	/**
	 * One-based page number. The error path walks it back, so a failed page is asked for again on
	 * the next pull-up.
	 */
	int page_index = 1;
	private String requestType;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_join_record, null);
	}

	@Override
	public void initViews(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
	}

	@Override
	public void initData() {

		requestType = getArguments().getString("type");

		// Type "1" uses JoinRecordListAdapter4; any other value uses JoinRecordListAdapter5. Every
		// later adapter call repeats this same test.
		if (requestType.equals("1")) {

			adapter = new JoinRecordListAdapter4(context, goodsbean);
			listview.setAdapter(adapter);

		} else {
			adapters = new JoinRecordListAdapter5(context, goodsbean);
			listview.setAdapter(adapters);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears before the adapter is told, so the list shows empty while page 1 loads.
		// requestType must already be set by initData, since the next line reads it.
		goodsbean.clear();
		(requestType.equals("1") ? adapter : adapters).notifyDataSetChanged();
		page_index = 1;
		getShop();
	}

	private void getShop() {

		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);

		params.put("page_index", page_index + "");
		params.put("page_size", "20");
		params.put("user_id", YuangWangApp.mID);
		params.put("group", requestType);

		ZmNetUtils.request(new ZmStringRequest(API.UC08_GetMyWishes, params,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listview.onRefreshComplete();
						dismissDialog();
						Loger.i("TAG", "许愿记录" + response);

						if (!API.filterJson(response))
							return;

						List<Bean> goodsbeans = API.parseJson(response, Bean.class);

						for (int i = 0; i < goodsbeans.size(); i++) {
							// Each record gets the numeric group as its state. A non-numeric type
							// would throw NumberFormatException here.
							goodsbeans.get(i).state = Integer.parseInt(requestType);
						}
						// Appends and never clears, so callers that start again at page 1 must
						// empty goodsbean first, as onResume and pull-down do.
						goodsbean.addAll(goodsbeans);

						if (requestType.equals("1")) {
							adapter.setdata(goodsbean);
						} else {
							adapters.setdata(goodsbean);
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						listview.onRefreshComplete();
						// Undoes the pull-up increment. For example, if page 3 fails, page_index
						// drops back to 2 and the next pull-up asks for 3 again. Page 1 is never
						// lowered.
						if (page_index > 1) {
							page_index--;
						}

						Bean b1 = new Bean();
						b1.state = 1;

						Bean b2 = new Bean();
						b2.state = 2;

						Bean b3 = new Bean();
						b3.state = 3;

					}

				}));

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index = 1;
		// 移除所有数据
		goodsbean.clear();
		(requestType.equals("1") ? adapter : adapters).notifyDataSetChanged();
		getShop();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index = page_index + 1;
		getShop();
	}

}
