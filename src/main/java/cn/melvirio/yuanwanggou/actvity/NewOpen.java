/*
 * Shows a paged grid of the newest discount items, six per request. Pulling down reloads from page
 * 1, and pulling up appends the next page. page_index and newgoodsbeanbotom are shared by the
 * refresh handlers and the response callbacks. Tapping an item opens PrizeActvity with type 2 and
 * that item.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.NewOpenAdapter;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.WRefreshGridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewOpen extends BaseActivity2 implements PullToRefreshBase.OnRefreshListener2<GridView> {

	WRefreshGridView gv_botem;
	NewOpenAdapter newopenadapter;
	/**
	 * Backing list shared with the adapter: each successful response appends to it, and only a
	 * pull-down clears it.
	 */
	List<Bean> newgoodsbeanbotom = new ArrayList<Bean>();
	int page_index = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_newopen);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "最新折扣", "", false, null);
		gv_botem = (WRefreshGridView) findViewById(R.id.gv_botem);
		gv_botem.setMode(PullToRefreshBase.Mode.BOTH);
		gv_botem.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		newopenadapter = new NewOpenAdapter(mActivity, newgoodsbeanbotom);
		gv_botem.setAdapter(newopenadapter);
		getnewgoodbotom();
		gv_botem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped position indexes newgoodsbeanbotom directly, so the grid and
						// this list must stay in the same order.
						startActivity(new Intent(mActivity, PrizeActvity.class).putExtra("type", 2).putExtra("Bean", newgoodsbeanbotom.get(position)));
					}
				});
	}

	private void getnewgoodbotom() {
		Map<String, String> params = API.getmap(page_index + "");
		params.put("page_index", page_index + "");
		// Page size is fixed at 6, so after two pull-ups page_index is 3 and the request asks for
		// the third six-item page.
		params.put("page_size", "6");
		Loger.i("TAG", params.toString());
		ZmNetUtils.request(new ZmStringRequest(API.Index02_GetNewList, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", "最新折扣--" + response);
				// Called before the response is checked, so the refresh indicator stops even when
				// filterJson rejects the response.
				gv_botem.onRefreshComplete();
				if (API.filterJson(response)) {
					List<Bean> newgood = API.parseJson(response, Bean.class);
					newgoodsbeanbotom.addAll(newgood);
					newopenadapter.setdata(newgoodsbeanbotom);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				gv_botem.onRefreshComplete();
				dismissDialog();
				// A failed pull-up is asked for again by the next pull.
				if (page_index > 1) {
					page_index--;
				}
			}
		}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page_index = 1;
		// Cleared before the request, so page 1 replaces the grid instead of being appended to the
		// old items.
		newgoodsbeanbotom.clear();
		getnewgoodbotom();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Incremented before the request; the error handler steps it back when the request fails.
		page_index += 1;
		getnewgoodbotom();
	}
}
