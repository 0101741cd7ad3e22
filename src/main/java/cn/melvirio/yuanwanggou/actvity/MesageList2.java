/*
 * Pages through the user's messages of the group given by the int extra "type", ten per request,
 * in a pull-to-refresh list. Pulling down resets page_index to 1, clears ShopBeans and reloads;
 * pulling up requests the next page and appends it. Each response ends the refresh animation and
 * closes the dialog, and a failed request steps page_index back so the next pull up asks for the
 * same page again. Tapping a row opens MesageActivity with that row's Bean.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MesageList2 extends BaseActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
	WRefreshListView ll_listviews;

	List<Bean> ShopBeans = new ArrayList<Bean>();
	MessageAdapter messageAdapter;
	/**
	 * Page of the latest request, counted from 1.
	 */
	int page_index = 1;
	int type;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_listview);
	}

	@Override
	public void initViews() {
		type = getIntent().getIntExtra("type", 1);
		AtyUtils.initTitleBar(mActivity, true, "消息列表", "", false, null);
		ll_listviews = (WRefreshListView) findViewById(R.id.ll_listviews);
		// BOTH enables pull down and pull up, which route to the two callbacks below.
		ll_listviews.setMode(PullToRefreshBase.Mode.BOTH);
		ll_listviews.setOnRefreshListener(this);
		getShop();
	}


	@Override
	public void initData() {
		messageAdapter = new MessageAdapter();
		ll_listviews.setAdapter(messageAdapter);
		ll_listviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so item positions start at 1
				startActivity(new Intent(mActivity, MesageActivity.class).putExtra("bean", ShopBeans.get(position - 1)));
			}
		});
	}


	private void getShop() {
		ShowDialog("");
		Map<String, String> params = API.getmap(type + "");
		params.put("group", type + "");
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", page_index + "");
		params.put("page_size", 10 + "");

		ZmNetUtils.request(new ZmStringRequest(API.Msg02_GetMessageList, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Called in both listeners so the refresh indicator stops whether the
						// request succeeds or not.
						ll_listviews.onRefreshComplete();
						dismissDialog();
						Loger.i("TAG", response);
						if (API.filterJson(response)) {
							List<Bean> messages = API.parseJson(response, Bean.class);
							ShopBeans.addAll(messages);
							messageAdapter.notifyDataSetChanged();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ll_listviews.onRefreshComplete();
						dismissDialog();
						// E.g. pulling up from page 2 raises page_index to 3; if that fails it
						// drops back to 2, so the next pull up asks for page 3 again. Page 1 is
						// never reduced.
						if (page_index > 1) {
							page_index--;
						}
					}
				}));

	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index = 1;
		// Clearing and notifying before the request stops the list showing old rows, and stops the
		// new page being appended onto them.
		ShopBeans.clear();
		messageAdapter.notifyDataSetChanged();
		getShop();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The response is added after the rows already loaded.
		page_index++;
		getShop();
	}

	public class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ShopBeans.size();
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
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_xiao_xi, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows have no click listener here; taps go through the list's item click listener set
			// in initData.
			final Bean Bean1 = ShopBeans.get(position);

			holder.text_time.setText(Bean1.add_time);
			holder.text_m.setText(Bean1.title);
			if (TextUtils.isEmpty(Bean1.cover)) {
				holder.ima_view.setVisibility(View.GONE);
			} else {
				holder.ima_view.setVisibility(View.VISIBLE);
				AtyUtils.loadImageByUrl(mActivity, "http://www.wishmall.example" + Bean1.cover, holder.ima_view);
			}
			return convertView;
		}

		/**
		 * Caches row views so lookups happen only when a row is first inflated.
		 */
		class ViewHolder {
			TextView text_time, text_m;
			ImageView ima_view;

			public ViewHolder(View convertView) {
				text_time = (TextView) convertView.findViewById(R.id.text_time);
				text_m = (TextView) convertView.findViewById(R.id.text_m);
				ima_view = (ImageView) convertView.findViewById(R.id.ima_view);
			}
		}
	}

}
