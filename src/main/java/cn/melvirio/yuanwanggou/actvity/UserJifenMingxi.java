/*
 * Shows the current user's points history as a list. When the views are set up, getIntegralRecord
 * sends one request for page 1 with a very large page size, so the whole history comes back in one
 * call. On success the parsed records replace jifenRecords, and JifenAdapter, which reads that
 * field directly, redraws. A rejected request shows the server's message and a failed one only
 * closes the progress dialog; in both cases the list stays as it was. The response callback uses
 * jifenAdapter, which initData creates, so initData must have run before the reply arrives.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserJifenMingxi extends BaseActivity2 {
	WRefreshListView ll_listviews;
	JifenAdapter jifenAdapter;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_zhanghu3);
	}

	/**
	 * Starts empty, so getCount returns 0 and the list draws nothing until the first successful
	 * response replaces this list.
	 */
	List<Bean> jifenRecords = new ArrayList<Bean>();;
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "积分明细", null, false, null);
		ll_listviews = (WRefreshListView) findViewById(R.id.ll_listviews);
		getIntegralRecord();
	}

	@Override
	public void initData() {
		jifenAdapter = new JifenAdapter();
		ll_listviews.setAdapter(jifenAdapter);
	}

	private void getIntegralRecord() {
		ShowDialog("");
		// Builds the shared request parameters from the user id, then adds the user id and the
		// paging values the points endpoint reads.
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", 1 + "");
		// Page 1 with a size of 1000000000 asks for every record in a single page. There is no
		// pull-to-load-more on this screen.
		params.put("page_size", 1000000000 + "");
		ZmNetUtils.request(new ZmStringRequest(API.Point05_GetIntegralRecord,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						// filterJson decides whether the reply counts as success. Otherwise
						// parsemesage pulls out the server's message for a short toast.
						if (API.filterJson(response)) {
							// Replaces the list instead of appending to it. The adapter reads the
							// jifenRecords field on every call, so notifyDataSetChanged picks up the
							// new list.
							jifenRecords = API.parseJson(response, Bean.class);
							jifenAdapter.notifyDataSetChanged();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the dialog without a message and keeps whatever
						// records were already shown.
						dismissDialog();
					}
				}));
	}

	public class JifenAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jifenRecords.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				// Each row is inflated once and its three TextViews are cached in a ViewHolder
				// stored as the tag, so recycled rows skip findViewById.
				convertView = View.inflate(mActivity, R.layout.itam_texts, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean bean = jifenRecords.get(position);
			// A get_or_use of "1" marks points gained: integral "20" shows "+20" in the theme
			// colour. Any other value shows "-20" in yellow.
			if(bean.get_or_use.equals("1")){
				holder.amount.setText("+" + bean.integral);
				holder.amount.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			}else{
				holder.amount.setText("-" + bean.integral);
				holder.amount.setTextColor(ContextCompat.getColor(mActivity, R.color.yellow));
			}
			holder.tv_time.setText(bean.add_time);
			holder.type_name.setText(bean.type_name);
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

}
