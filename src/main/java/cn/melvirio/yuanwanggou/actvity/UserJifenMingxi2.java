/*
 * Shows the current user's invitation records in a list, reusing the same three-text row layout as
 * the points history. initData attaches InvitationAdapter first and only then calls
 * getInvitationRecord, so the adapter exists before the reply can arrive. The request asks for
 * page 1 with a page size of 100000, so all records come in one call. On success the parsed list
 * replaces invitationRecords and the adapter redraws from that field. A failure only closes the
 * dialog, and a rejected reply shows the server's message.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class UserJifenMingxi2 extends BaseActivity2 {
	LinearLayout ll_top;
	TextView tv_name;
	WRefreshListView ll_listviews;
	InvitationAdapter invitationAdapter;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_zhanghu2);
	}

	/**
	 * Empty until the first successful reply. getCount and getView read this field on each call,
	 * so reassigning it and calling notifyDataSetChanged is enough to redraw.
	 */
	List<Bean> invitationRecords = new ArrayList<Bean>();;
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "邀请记录", null, false, null);
		ll_listviews = (WRefreshListView) findViewById(R.id.ll_listviews);
	}

	@Override
	public void initData() {
		invitationAdapter = new InvitationAdapter();
		ll_listviews.setAdapter(invitationAdapter);
		getInvitationRecord();
	}

	private void getInvitationRecord() {
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", 1 + "");
		// Page 1 with a size of 100000 fetches the whole record set at once, and no further pages
		// are ever requested.
		params.put("page_size", 100000 + "");
		ZmNetUtils.request(new ZmStringRequest(API.UC10_GetInvitationRecord,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", "邀请记录" + response);
						dismissDialog();
						if (API.filterJson(response)) {
							// Replaces the list rather than appending to it, so each successful
							// reply shows exactly what the server returned.
							invitationRecords = API.parseJson(response, Bean.class);
							invitationAdapter.notifyDataSetChanged();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
					}
				}));
	}

	public class InvitationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return invitationRecords.size();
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
				convertView = View.inflate(mActivity, R.layout.itam_texts, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Bean bean = invitationRecords.get(position);
			// The holder's field names come from the shared row layout. Here tv_time shows the
			// invitee's phone, type_name shows the time, and amount always carries a plus sign:
			// integral "5" becomes "+5".
			holder.tv_time.setText(bean.phone);
			holder.type_name.setText(bean.add_time);
			holder.amount.setText("+" + bean.integral);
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
