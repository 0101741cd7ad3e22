/*
 * Lists the current user's points exchange records from Point06_GetChangeRecord, 14 per page, in a
 * pull-to-refresh list. getShop and the two refresh callbacks share page_index and ShopBeans:
 * pulling down resets to page 1 with an emptied list, pulling up advances the page, and each
 * accepted reply appends its records. The inner adapter turns each record into a row with image,
 * title, points and exchange time.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Jifenhuanhuanjilu extends BaseActivity2 implements
		OnRefreshListener2<ListView> {
	WRefreshListView ll_listviews;
	ExchangeRecordAdapter exchangeRecordAdapter;
	/**
	 * Records from every page loaded so far, in arrival order; the adapter reads them by position.
	 */
	List<Bean> ShopBeans = new ArrayList<Bean>();
	/**
	 * Page last requested, starting at 1; raised before a pull-up request and lowered again when
	 * that request hits a network error.
	 */
	int page_index = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_listview);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "兑换记录", "", false, null);
		ll_listviews = (WRefreshListView) findViewById(R.id.ll_listviews);
	}

	@Override
	public void initData() {
		exchangeRecordAdapter = new ExchangeRecordAdapter();
		ll_listviews.setAdapter(exchangeRecordAdapter);
		ll_listviews.setMode(Mode.BOTH);
		ll_listviews.setOnRefreshListener(this);
		getShop();
	}

	private void getShop() {
		// The progress dialog is shown for pull refreshes too, alongside the list's own indicator.
		ShowDialog("");
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", page_index + "");
		params.put("page_size", "14");
		ZmNetUtils.request(new ZmStringRequest(API.Point06_GetChangeRecord,
				params, new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", arg0);
						// Stopped before the reply is checked, so the pull animation ends for
						// accepted and rejected replies alike.
						ll_listviews.onRefreshComplete();
						if (API.filterJson(arg0)) {
							List<Bean> records = API.parseJson(arg0, Bean.class);
							ShopBeans.addAll(records);
							exchangeRecordAdapter.notifyDataSetChanged();
						} else {
							// A rejected reply shows the server's message via API.parsemesage;
							// page_index is left as it is here, unlike on the network-error path.
							AtyUtils.showShort(mActivity, API.parsemesage(arg0),
									true);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						ll_listviews.onRefreshComplete();
						// Page 1 is never lowered, so page_index stays at least 1; a failed
						// request for page 3 returns it to 2, and the next pull-up asks for page 3
						// again.
						if (page_index > 1) {
							page_index--;
						}
					}
				}));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing before the request makes the first page replace the old list rather than follow
		// it.
		page_index = 1;
		ShopBeans.clear();
		exchangeRecordAdapter.notifyDataSetChanged();
		getShop();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index++;
		getShop();
	}

	public class ExchangeRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ShopBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; rows are drawn straight from ShopBeans by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_historgoods, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bean bean = ShopBeans.get(position);
			AtyUtils.loadImageByUrl(mActivity, "http://www.mall.example" + bean.img_url,
					holder.iv_pic);
			holder.tv_tiltle.setText(bean.goods_title);
			holder.tv_jifen.setText(bean.goods_price);
			// add_time is shown as received, after the exchange-time label.
			holder.tv_time.setText("兑换时间：" + bean.add_time);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_pic;
			TextView tv_tiltle, tv_jifen, tv_time;

			public ViewHolder(View convertView) {
				iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				tv_tiltle = (TextView) convertView.findViewById(R.id.tv_tiltle);
				tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
				tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			}
		}
	}

}
