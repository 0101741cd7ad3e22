/*
 * Shows the user's participation records as a paged pull-to-refresh list, 20 records per page,
 * fetched from Index14_GetJoinRecord with the "type" argument. initData loads page 1 once. Pulling
 * down clears the list and reloads page 1, and pulling up requests the next page. Each accepted
 * response is appended to goodsbean after a state is derived from each record's winner list.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.JoinRecordListAdapter;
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

public class JoinRecordFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup vg) {
		return inflater.inflate(R.layout.fragment_join_record, null);
	}

	PullToRefreshListView listview;
	JoinRecordListAdapter adapter;
	List<Bean> goodsbean = new ArrayList<>();
	/**
	 * One-based page number sent as page_index; pull-up increments it before requesting and a
	 * failed request steps it back.
	 */
	int page_index = 1;

	private String requestType;

	@Override
	public void initViews(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		goodsbean.clear();
		// The fragment must be created with arguments holding "type"; without arguments
		// getArguments() returns null and this line throws.
		requestType = getArguments().getString("type");
		adapter = new JoinRecordListAdapter(context, goodsbean);
		listview.setAdapter(adapter);
		getShop();

	}

	private void getShop() {
		ShowDialog("");
		Map<String, String> maps = API.getmap(YuangWangApp.mID);
		maps.put("page_index", page_index + "");
		maps.put("page_size", "20");
		maps.put("user_id", YuangWangApp.mID);
		maps.put("type", requestType);
		Loger.i("TAG", "中奖记录：" + maps.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index14_GetJoinRecord, maps,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", "参与记录" + arg0);
						listview.onRefreshComplete();
						if (API.filterJson(arg0)) {
							List<Bean> goodsbeans = API.parseJson(arg0,
									Bean.class);
							// 根据中奖人设置每条记录的状态
							for (int i = 0; i < goodsbeans.size(); i++) {
								// State rule: no winner gives 2, a first winner whose user_id
								// equals the current user's ID gives 3, and any other first winner
								// gives 1. Only the first winner is compared.
								if (goodsbeans.get(i).winner.size() == 0) {
									goodsbeans.get(i).state = 2;
								} else {
									if (goodsbeans.get(i).winner.get(0).user_id
											.equals(YuangWangApp.mID)) {
										goodsbeans.get(i).state = 3;
									} else {
										goodsbeans.get(i).state = 1;
									}
								}
							}
							// Appending rather than replacing lets pull-up pages accumulate;
							// pull-down clears the list first.
							goodsbean.addAll(goodsbeans);
							adapter.setdata(goodsbean);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						listview.onRefreshComplete();
						// Undoes the pull-up increment, so after page 3 fails the index is 2 and
						// the next pull-up asks for page 3 again; page 1 is never decremented.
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
		goodsbean.clear();
		// Notifying before the request empties the visible list at once instead of showing stale
		// rows until the response arrives.
		adapter.notifyDataSetChanged();
		getShop();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index++;
		getShop();
	}

}
