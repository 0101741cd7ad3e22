/*
 * Lists the buy records of one period in a pull-to-refresh list, 40 rows per page. The period
 * comes from the serialized "Bean" intent extra. Pulling down reloads from page 1, and pulling up
 * fetches the next page and appends it. Both paths fill talkBeans, the same list the adapter
 * shows.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.widget.ListView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.ShopCartAdapter2;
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

// 参与记录
public class Joinnumber extends BaseActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
	WRefreshListView prizeJoinPeople;
	ShopCartAdapter2 pinglunsdapter;
	Bean Bean;
	/**
	 * 1-based page number, sent as page_index.
	 */
	int page_index = 1;
	List<Bean> talkBeans = new ArrayList<Bean>();

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_pinglun);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "参与记录", "", false, null);
		// The extra must be present, because every request reads its id without a check.
		Bean = (Bean) getIntent().getSerializableExtra("Bean");
		prizeJoinPeople = (WRefreshListView) findViewById(R.id.prizeJoinPeople);
		prizeJoinPeople.setMode(PullToRefreshBase.Mode.BOTH);
		prizeJoinPeople.setOnRefreshListener(this);
		pinglunsdapter = new ShopCartAdapter2(mActivity, talkBeans);
		prizeJoinPeople.setAdapter(pinglunsdapter);
	}

	@Override
	public void initData() {
		Index25_GetBuyRecord();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is reset and the list cleared before requesting, so the reply for page 1
		// replaces the rows instead of adding to them.
		page_index = 1;
		talkBeans.clear();
		Index25_GetBuyRecord();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after two pulls up the request asks for page 3, which is rows 81 to 120
		// with a page_size of 40.
		page_index++;
		Index25_GetBuyRecord();
	}

	public void Index25_GetBuyRecord() {
		Map<String, String> params = API.getmap(Bean.id);
		params.put("period_id", Bean.id);
		params.put("page_index", page_index + "");
		params.put("page_size", "40");
		ZmNetUtils.request(new ZmStringRequest(API.Index25_GetBuyRecord, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				// Called on both success and failure, so the pull indicator always stops.
				prizeJoinPeople.onRefreshComplete();
				Loger.i("TAG", "参与记录" + response);
				if (API.filterJson(response)) {
					List<Bean> records = API.parseJson(response, Bean.class);
					// Rows are appended, then the same list is handed back to the adapter so it
					// redraws.
					talkBeans.addAll(records);
					pinglunsdapter.setDatas(talkBeans);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
				prizeJoinPeople.onRefreshComplete();
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}

}
