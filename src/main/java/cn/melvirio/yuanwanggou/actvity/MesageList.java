/*
 * Lists the user's messages of the group given by the int extra "type" in a swipe list and lets
 * each row be deleted. One request asks for page 1 with a page size of 100000, so the whole group
 * arrives at once and is appended to ShopBeans, which backs the adapter. Swiping a row reveals a
 * single delete item; choosing it sends a delete request and drops the row locally at once.
 * Tapping a row opens MesageActivity with that row's Bean.
 */
package cn.melvirio.yuanwanggou.actvity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MesageList extends BaseActivity2 {
	SwipeMenuListView ll_listviews;

	/**
	 * Rows shown by MessageAdapter; filled by getShop and shrunk by the delete menu.
	 */
	List<Bean> ShopBeans = new ArrayList<Bean>();
	MessageAdapter messageAdapter;
	int page_index = 1;
	int type;


	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_listview2);
	}

	@Override
	public void initViews() {
		type = getIntent().getIntExtra("type", 1);
		AtyUtils.initTitleBar(mActivity, true, "消息列表", "", false, null);
		ll_listviews = (SwipeMenuListView) findViewById(R.id.ll_listviews);
		// Builds the menu for each row: one white-titled delete item one fifth of the window wide,
		// e.g. 216 px on a 1080 px-wide screen.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				// set item width
				deleteItem.setWidth(MyUtils.getWindowWidth(mActivity) / 5);
				// set background
				deleteItem.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shap_0dpfullwyylow));
				deleteItem.setTitle("删除");
				// set item title font size and color
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		ll_listviews.setMenuCreator(creator);

		// The response handler calls notifyDataSetChanged on messageAdapter, which initData
		// creates, so the adapter must exist before the response arrives.
		getShop();
	}


	@Override
	public void initData() {
		messageAdapter = new MessageAdapter();
		ll_listviews.setAdapter(messageAdapter);

		ll_listviews.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the delete item created above.
				switch (index) {
					case 0:
						// The id is read before the row is removed; the row goes away without
						// waiting for the server's answer, so a failed delete still hides it until
						// the list is loaded again.
						deleteMessage(ShopBeans.get(position).id);
						ShopBeans.remove(position);
						messageAdapter.notifyDataSetChanged();
						break;
				}
			}
		});
	}

	private void deleteMessage(String msgId) {
		ShowDialog("");
		// The message id is given to getmap and also sent as "msg_id".
		Map<String, String> params = API.getmap(msgId);
		params.put("msg_id", msgId);
		ZmNetUtils.request(new ZmStringRequest(API.Msg04_DeleteMessage, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						// Only success gets a toast; a refused delete just closes the dialog.
						if (API.filterJson(response)) {
							AtyUtils.showShort(mActivity, "删除成功", true);
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.Lg(error);
				AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
			}
		}));
	}

	private void getShop() {
		ShowDialog("");
		Map<String, String> params = API.getmap(type + "");
		params.put("group", type + "");
		params.put("user_id", YuangWangApp.mID);
		params.put("page_index", page_index + "");
		// A page size of 100000 makes the single page_index 1 request cover the whole group.
		params.put("page_size", 100000 + "");
		ZmNetUtils.request(new ZmStringRequest(API.Msg02_GetMessageList, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", response);
						if (API.filterJson(response)) {
							List<Bean> messages = API.parseJson(response, Bean.class);
							// addAll appends, so a second call would repeat rows already listed.
							ShopBeans.addAll(messages);
							messageAdapter.notifyDataSetChanged();
						} else {
							AtyUtils.showShort(mActivity, API.parsemesage(response), true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the dialog and leaves the list as it is.
						dismissDialog();
					}
				}));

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

		/**
		 * Reuses the row view when given one, taking its ViewHolder from the tag, then binds time,
		 * title and optional cover again.
		 */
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
			final Bean Bean1 = ShopBeans.get(position);

			holder.text_time.setText(Bean1.add_time);
			holder.text_m.setText(Bean1.title);
			// Rows without a cover hide the image view so a recycled row doesn't keep an earlier
			// cover; covers are relative paths joined to the site host.
			if (TextUtils.isEmpty(Bean1.cover)) {
				holder.ima_view.setVisibility(View.GONE);
			} else {
				holder.ima_view.setVisibility(View.VISIBLE);
				AtyUtils.loadImageByUrl(mActivity, "http://www.wishmall.example" + Bean1.cover, holder.ima_view);
			}
			// Set on every bind so a recycled row opens the Bean now at its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(mActivity, MesageActivity.class).putExtra("bean", Bean1));
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's views so findViewById runs only when a row is first inflated.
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
