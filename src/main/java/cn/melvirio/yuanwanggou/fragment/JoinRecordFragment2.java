/*
 * Shows the user's win records from UC01_GetMyWinRecord as a paged pull-to-refresh list of 20 per
 * page. initData only sets up the adapter, and every onResume resets to page 1 and reloads, so the
 * list is refetched whenever the fragment returns to the foreground. Pulling down does the same
 * reset and pulling up appends the next page. Each record's state is set from the "type" argument
 * rather than from the response.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.JoinRecordListAdapter2;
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

public class JoinRecordFragment2 extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup vg) {
		return inflater.inflate(R.layout.fragment_join_record, null);
	}

	PullToRefreshListView listview;
	JoinRecordListAdapter2 adapter;
	List<Bean> goodsbean = new ArrayList<>();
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
		// "type" must be present in the arguments; it is sent as "tag" and also parsed as an
		// integer for each record's state.
		requestType = getArguments().getString("type");
		adapter = new JoinRecordListAdapter2(context, goodsbean);
		listview.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on initData having created the adapter. Resetting the page and clearing the list
		// here keeps a resume from appending a second page 1 to rows already shown.
		page_index = 1;
		goodsbean.clear();
		adapter.notifyDataSetChanged();
		getShop();
	}

	private void getShop() {
		ShowDialog("");
		Map<String, String> maps = API.getmap(YuangWangApp.mID);
		maps.put("page_index", page_index + "");
		maps.put("page_size", "20");
		maps.put("user_id", YuangWangApp.mID);
		maps.put("tag", requestType);
		ZmNetUtils.request(new ZmStringRequest(API.UC01_GetMyWinRecord, maps,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						listview.onRefreshComplete();
						Loger.i("TAG", "参与记录" + arg0);
						if (API.filterJson(arg0)) {
							List<Bean> goodsbeans = API.parseJson(arg0,
									Bean.class);
							// 每条记录的状态取自请求类型
							for (int i = 0; i < goodsbeans.size(); i++) {
								// requestType must be integer text: "2" gives every record state
								// 2, while a non-numeric type throws NumberFormatException inside
								// this response handler.
								goodsbeans.get(i).state = Integer
										.parseInt(requestType);
							}
							goodsbean.addAll(goodsbeans);
							adapter.setdata(goodsbean);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						listview.onRefreshComplete();
						// Undoes the pull-up increment so the failed page is requested again on
						// the next pull-up; page 1 stays 1.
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
		adapter.notifyDataSetChanged();
		getShop();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index++;
		getShop();
	}

}
