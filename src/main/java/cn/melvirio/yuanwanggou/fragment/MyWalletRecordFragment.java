/*
 * Shows the user's wallet balance log through the generic RefreshListViewFragment. It supplies the
 * endpoint, paging parameters, response parsing and a row binder. The superclass's pageindex field
 * drives paging at 50 rows per request. Each row shows the time, a signed amount, the remark and
 * the balance after the entry.
 */
package cn.melvirio.yuanwanggou.fragment;

import android.view.View;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.adapter.ZmAdapter;
import cn.melvirio.yuanwanggou.adapter.ZmHolder;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.MyWalletRecord;
import cn.melvirio.yuanwanggou.net.API;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyWalletRecordFragment extends RefreshListViewFragment<MyWalletRecord> {

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public ZmAdapter<MyWalletRecord> setAdapter() {
		return new ZmAdapter<MyWalletRecord>(context, dataList, R.layout.item_my_wallet_record) {

			@Override
			public void init(ZmHolder zmHolder, MyWalletRecord t, int position) {
				zmHolder.setText(R.id.tv_record_time, formatData(t.add_time));
				String type = "";
				// groupsign 1 prefixes "+", 2 prefixes "-", and any other value shows the bare
				// amount. For example, amount 5 with groupsign 2 shows "-5".
				if (t.groupsign == 1) {
					type = "+";
				} else if (t.groupsign == 2) {
					type = "-";
				}
				zmHolder.setText(R.id.tv_record_money, type + t.amount);
				zmHolder.setText(R.id.tv_record_remark, t.intro);
				zmHolder.setText(R.id.tv_record_balance, t.balance2);
			}

		};
	}

	/**
	 * Cuts a "yyyy-MM-dd HH:mm:ss" stamp down to month, day, hour and minute. Input that does not
	 * parse, including null, is returned unchanged after its stack trace is printed.
	 */
	private String formatData(String time) {
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("MM-dd HH:mm");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return null;
	}

	@Override
	public CharSequence setAllDataMsg() {
		return null;
	}

	@Override
	public boolean isShowToast() {
		return false;
	}

	@Override
	public String setUrl() {
		return API.hb_balance_loggerlist;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("userid", YuangWangApp.mID);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "50");
		return params;
	}

	@Override
	public List<MyWalletRecord> filterResponse(String response) {
		// Returns null instead of a list when API.filterJson rejects the response.
		return API.filterJson(response) ? API.parseJson(response, MyWalletRecord.class) : null;
	}

	@Override
	public void onItemClick(int position) {

	}

}
