/*
 * Lists past periods for the Bean passed under the "Bean" extra, fetched 15 per page by its id. A
 * pull-down resets page_index to 1 and clears beans before fetching. A pull-up advances page_index
 * and appends the next page. getinfo, the refresh callbacks and the adapter share page_index and
 * beans. The adapter reads each row from beans by position.
 */
package cn.melvirio.yuanwanggou.actvity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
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

public class WangQi extends BaseActivity2 implements PullToRefreshBase.OnRefreshListener2<ListView>{
	List<Bean> beans = new ArrayList<Bean>();
	WRefreshListView ll_list;
	int page_index = 1;
	/**
	 * The record from the intent; getinfo uses its id both to seed API.getmap and as period_id, so
	 * it must be set before initData runs.
	 */
	Bean bean;
	WangQiAdapter wangQiAdapter;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_listview);
	}

	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("Bean");
		AtyUtils.initTitleBar(mActivity, true, "往期折扣", "", false, null);
		ll_list = (WRefreshListView) findViewById(R.id.ll_listviews);
		ll_list.setMode(PullToRefreshBase.Mode.BOTH);
		ll_list.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		wangQiAdapter = new WangQiAdapter();
		ll_list.setAdapter(wangQiAdapter);
		getinfo();
	}
	
	private void getinfo(){
		ShowDialog("");
		Map<String, String> params = API.getmap(bean.id);
		params.put("period_id", bean.id);
		params.put("page_index", "" + page_index);
		// For example, the third pull-up sends page_index "3" with page_size "15".
		params.put("page_size", "15");
		ZmStringRequest zmStringRequest = new ZmStringRequest(
				API.Index09_GetPastGoods, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog(); 
						Loger.i("TAG", "往期记录" + response);
						ll_list.onRefreshComplete();
						// On a rejected reply the list is left as it was, no message is shown, and
						// page_index keeps its advanced value.
						if (API.filterJson(response)) {
							List<Bean> goodsbeans = API.parseJson(
									response, Bean.class);
							beans.addAll(goodsbeans);
							wangQiAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						ll_list.onRefreshComplete();
						// A failed pull-up is asked for again by the next pull.
						if (page_index > 1) {
							page_index--;
						}
						// The toast comes after the rollback and refresh reset, so the list can be
						// pulled again at once.
						AtyUtils.showShort(mActivity,  "网络不稳定，请稍后再试！", false);
					}
				});

		ZmNetUtils.request(zmStringRequest);
	}

	public class WangQiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so rows are taken from beans by
			// position in getView.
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
				convertView = View.inflate(mActivity, R.layout.item_wangqi, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This local bean is the row's record; it shadows the field that holds the period from
			// the intent.
			Bean bean = beans.get(position);
			// The winner's avatar value is appended to a fixed host prefix.
			AtyUtils.loadImageByUrl(mActivity, "http://www.shop.example" + bean.avatar, holder.winer_pg);
			holder.tv_goods.setText("商品期数：" + bean.id);
			holder.tv_opentime.setText("揭晓时间："+bean.open_time);
			holder.winer.setText(bean.user_name);
			// The holder names do not match what they show: join_times shows win_nums, and
			// open_time shows join_times followed by the 折扣值 label.
			holder.join_times.setText(bean.win_nums);
			holder.open_time.setText(bean.join_times + "折扣值");
			return convertView;
		}

		class ViewHolder {
			ImageView winer_pg;
			TextView tv_goods;
			TextView tv_opentime;
			TextView winer;
			TextView join_times;
			TextView open_time;

			public ViewHolder(View convertView) {
				winer_pg = (ImageView) convertView.findViewById(R.id.winer_pg);
				tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
				tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);
				winer = (TextView) convertView.findViewById(R.id.winer);
				join_times = (TextView) convertView.findViewById(R.id.join_times);
				open_time = (TextView) convertView.findViewById(R.id.open_time);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing and redrawing first means the reply repopulates the list from page 1.
		page_index = 1;
		beans.clear();
		wangQiAdapter.notifyDataSetChanged();
		getinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; the error listener lowers it back if the request
		// fails.
		page_index++;
		getinfo();
	}

}
