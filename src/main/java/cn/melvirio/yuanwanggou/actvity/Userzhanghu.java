/*
 * Shows a balance string passed in the launching intent, above a paged list of account records
 * fetched 40 per page. Pulling down resets page_index to 1, clears accountRecords and fetches
 * again. Pulling up advances page_index and appends the next page. getAccountRecord, both refresh
 * callbacks and the adapter share page_index and accountRecords. The 充值 button opens YueActvity.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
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

public class Userzhanghu extends BaseActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView>{
	WRefreshListView ll_listviews;
	List<Bean> accountRecords = new ArrayList<Bean>();
	ZhanghuAdapter zhanghuAdapter;
	/**
	 * 1-based page number. A pull-up raises it before the request, and the error listener lowers
	 * it again.
	 */
	int page_index = 1;
	TextView tv_money;
	/**
	 * Read from the "money" extra and shown as-is, with no parsing.
	 */
	String money;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_zhanghu);
	}

	@Override
	public void initViews() {
		money = getIntent().getStringExtra("money");
		AtyUtils.initTitleBar(mActivity, true, "账户管理", null, false, null);
		ll_listviews = (WRefreshListView) findViewById(R.id.ll_listviews);
		tv_money = (TextView) findViewById(R.id.tv_money);
		// BOTH enables the pull-down and pull-up callbacks below.
		ll_listviews.setMode(PullToRefreshBase.Mode.BOTH);
		ll_listviews.setOnRefreshListener(this);
		findViewById(R.id.tv_chongzhi).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, YueActvity.class));
			}
		});

	}

	@Override
	public void initData() {
		tv_money.setText(money);
		zhanghuAdapter = new ZhanghuAdapter();
		// The adapter is attached before the first fetch, so notifyDataSetChanged in the response
		// redraws the list.
		ll_listviews.setAdapter(zhanghuAdapter);
		getAccountRecord();

	}

	private void getAccountRecord() {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("page_index", "" + page_index);
		params.put("page_size", "40");
		params.put("user_id", YuangWangApp.mID);
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.UC11_GetAccountRecord, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "积分" + response);
						dismissDialog();
						// Stops the pull indicator whatever the reply, so the list can be pulled
						// again.
						ll_listviews.onRefreshComplete();
						if (API.filterJson(response)) {
							List<Bean> page = API.parseJson(response,
									Bean.class);
							// New rows are appended; a pull-down clears the list first, so page 1
							// is not listed twice.
							accountRecords.addAll(page);
							zhanghuAdapter.notifyDataSetChanged();
						} else {
							// In this branch page_index keeps its advanced value; only the error
							// listener rolls it back.
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						ll_listviews.onRefreshComplete();
						// For example, a pull-up that moved from 2 to 3 and failed goes back to 2,
						// so the next pull-up asks for 3 again. Page 1 is never lowered.
						if (page_index > 1) {
							page_index--;
						}
					}
				});
		ZmNetUtils.request(zmStringRequest);
	}

	/**
	 * getItem returns null and getItemId returns 0, so rows must be looked up in accountRecords by
	 * position.
	 */
	public class ZhanghuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accountRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is built once per inflated row and stored in its tag, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.itam_texts, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bean bean = accountRecords.get(position);
			// get_or_use 为1时显示为存入，否则显示为支出
			if (bean.get_or_use.equals("1")) {
				holder.amount.setText("+" + bean.amount);
				holder.amount.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			} else {
				holder.amount.setText("-" + bean.amount);
				holder.amount.setTextColor(ContextCompat.getColor(mActivity, R.color.yellow));
			}
			holder.type_name.setText(bean.type_name);
			holder.tv_time.setText(bean.add_time);

			return convertView;
		}

		class ViewHolder {
			TextView tv_time;
			TextView type_name;
			TextView amount;

			public ViewHolder(View convertView) {
				tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				type_name = (TextView) convertView.findViewById(R.id.type_name);
				amount = (TextView) convertView.findViewById(R.id.amount);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared and redrawn before the request, so it empties at once and refills
		// from the first page.
		page_index = 1;
		accountRecords.clear();
		zhanghuAdapter.notifyDataSetChanged();
		getAccountRecord();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request, so a failure must undo it in the error listener.
		page_index++;
		getAccountRecord();
	}

}
