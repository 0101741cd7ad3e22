/*
 * Lists the user's activity participation records for one state, in a pull-to-refresh list that
 * pages both ways. initData builds the inner adapter over goodsbean and loads page 1. Pull-down
 * calls refresh, which resets to page 1. Pull-up moves to the next page. Each row is bound by
 * MyActivityJoinRecordAdapter, which first hides every optional part and then shows only those
 * that fit the record's vstate.
 */
package cn.melvirio.yuanwanggou.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.adapter.ZmAdapter;
import cn.melvirio.yuanwanggou.adapter.ZmHolder;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.MyActivityJoinRecord;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JoinRecordFragment5 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	PullToRefreshListView listview;
	MyActivityJoinRecordAdapter adapter;
	/**
	 * Backing list shared with the adapter. Responses change it in place and then pass it back
	 * through setList.
	 */
	List<MyActivityJoinRecord> goodsbean = new ArrayList<MyActivityJoinRecord>();

	/**
	 * One-based page number, sent with pagesize 10. The error callback lowers it again so a failed
	 * page can be retried.
	 */
	int page_index = 1;
	private String requestType;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_join_record, null);
	}

	@Override
	public void initViews(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		// Empties any rows from an earlier call before the adapter is rebuilt over the same list.
		goodsbean.clear();
		requestType = getArguments().getString("type");
		adapter = new MyActivityJoinRecordAdapter(context, goodsbean);
		listview.setAdapter(adapter);
		getShop();
	}

	private void getShop() {
		Map<String, String> params = API.getmap(YuangWangApp.mID);
		// Key names here ("pageindex", "pagesize", "userid", "vstate") differ from the other
		// join-record request. The "type" argument is sent as vstate.
		params.put("pageindex", page_index + "");
		params.put("pagesize", "10");
		params.put("userid", YuangWangApp.mID);
		params.put("vstate", requestType);

		Loger.i("TAG", "中奖记录：" + params.toString());

		ZmNetUtils.request(new ZmStringRequest(API.hb_my_joinlogger_list, params,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Loger.i("TAG", "参与记录" + response);
						listview.onRefreshComplete();
						if (!API.filterJson(response))
							return;

						List<MyActivityJoinRecord> goodsbeans = API.parseJson(response, MyActivityJoinRecord.class);

						// Page 1 replaces the list and later pages append. A page-1 response
						// therefore never stacks on stale rows, even when the caller did not clear
						// first.
						if (page_index == 1) {
							goodsbean.clear();
						}
						goodsbean.addAll(goodsbeans);

						adapter.setList(goodsbean);

					}
				},
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						listview.onRefreshComplete();
						// Walks back the pull-up increment. For example, a failed page 4 leaves
						// page_index at 3, so the next pull-up asks for 4 again.
						if (page_index > 1) {
							page_index--;
						}
						Loger.i("TAG", "参与记录" + error.toString());
					};
				}));

	}

	/**
	 * Row binder for participation records, using the item_my_activity_join_record layout.
	 */
	public class MyActivityJoinRecordAdapter extends ZmAdapter<MyActivityJoinRecord> {

		public MyActivityJoinRecordAdapter(Context mContext, List<MyActivityJoinRecord> itemList) {
			super(mContext, itemList);
		}

		@Override
		public int setLayout() {
			return R.layout.item_my_activity_join_record;
		}

		/**
		 * Also calls notifyDataSetChanged so the list redraws each time the fragment passes in the
		 * updated list.
		 */
		@Override
		public void setList(List<MyActivityJoinRecord> itemList) {
			super.setList(itemList);
			notifyDataSetChanged();
		}

		@Override
		public void init(ZmHolder zmHolder, MyActivityJoinRecord dataBean, int position) {
			ImageView iv_goods_cover = (ImageView) zmHolder.getView(R.id.iv_goods_cover);

			TextView tv_goods_name = (TextView) zmHolder.getView(R.id.tv_goods_name);
			TextView tv_goods_price = (TextView) zmHolder.getView(R.id.tv_goods_price);
			ProgressBar pb_progressbar = (ProgressBar) zmHolder.getView(R.id.progressBar);
			TextView tv_goods_count_all = (TextView) zmHolder.getView(R.id.tv_goods_count_all);
			TextView tv_goods_count_left = (TextView) zmHolder.getView(R.id.tv_goods_count_left);

			TextView tv_goods_date = (TextView) zmHolder.getView(R.id.tv_goods_date);
			TextView tv_goods_count_join = (TextView) zmHolder.getView(R.id.tv_goods_count_join);

			TextView tv_goods_details = (TextView) zmHolder.getView(R.id.tv_goods_details);
			ImageView iv_zhong_jiang = (ImageView) zmHolder.getView(R.id.iv_zhong_jiang);

			LinearLayout ll_winner = (LinearLayout) zmHolder.getView(R.id.ll_winner);
			TextView tv_user_name = (TextView) zmHolder.getView(R.id.tv_user_name);
			TextView tv_user_count_join = (TextView) zmHolder.getView(R.id.tv_user_count_join);

			LinearLayout ll_i_winner = (LinearLayout) zmHolder.getView(R.id.ll_i_winner);
			TextView tv_add_address = (TextView) zmHolder.getView(R.id.tv_add_address);

			AtyUtils.loadImageByUrl(mContext, "http://www.mall.example" + dataBean.pic_list, iv_goods_cover);
			tv_goods_name.setText(dataBean.title);
			tv_goods_price.setText(dataBean.hb_price + "元/次");
			// Every row first goes to a neutral state: progress bar hidden with max 0, remaining
			// count cleared, win icon invisible, both winner panels gone. Each vstate branch below
			// then turns on only its own parts, so nothing carries over from another record.
			pb_progressbar.setProgress(0);
			pb_progressbar.setMax(0);
			pb_progressbar.setVisibility(View.GONE);
			tv_goods_count_all.setText("总需" + dataBean.need_count + "人次");
			tv_goods_count_left.setText(null);

			tv_goods_date.setText("商品期数" + dataBean.billnumber);
			tv_goods_count_join.setText(dataBean.my_joincount + "");

			iv_zhong_jiang.setVisibility(View.INVISIBLE);
			ll_winner.setVisibility(View.GONE);
			ll_i_winner.setVisibility(View.GONE);

			// State 2 is "in progress". The bar spans need_count and is filled to joincount. For
			// example, need_count 100 and joincount 37 give "剩余63人次".
			if (dataBean.vstate == 2) {
				// 进行中，显示进度条，并计算剩余份数
				pb_progressbar.setMax(dataBean.need_count);
				pb_progressbar.setProgress(dataBean.joincount);
				pb_progressbar.setVisibility(View.VISIBLE);
				tv_goods_count_left.setText("剩余" + (dataBean.need_count - dataBean.joincount) + "人次");
			} else if (dataBean.vstate == 4) {
				// 已结束，显示中奖用户信息，和我的中奖信息

				if (dataBean.my_win_state == 1) {
					iv_zhong_jiang.setVisibility(View.VISIBLE);
					ll_i_winner.setVisibility(View.VISIBLE);
					// For a record the user won, the add-address link shows only while
					// address_state is not 1. Once it is 1 the link is made invisible, not
					// removed, so the row layout stays the same.
					if (dataBean.address_state == 1) {
						tv_add_address.setVisibility(View.INVISIBLE);
					} else {
						tv_add_address.setVisibility(View.VISIBLE);
					}
				} else {
					ll_winner.setVisibility(View.VISIBLE);
					// When someone else won, the first win_info entry fills the winner panel. If
					// the list is null or empty, the panel shows with whatever the two text views
					// already hold.
					if (dataBean.win_info != null && dataBean.win_info.size() > 0) {
						MyActivityJoinRecord.ActivityWinInfo user = dataBean.win_info.get(0);
						tv_user_name.setText(user.user_phone);
						tv_user_count_join.setText(user.joincount);
					}
				}

			} else if (dataBean.vstate == 3) {
				// 报名中

				ll_winner.setVisibility(View.VISIBLE);
				tv_user_name.setText("？？？");
				tv_user_count_join.setText("？？？");
			}

			// Both click listeners are set on every bind, so they always carry the current row's
			// record to the activity they open.
			tv_goods_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, RecordNumActivity.class).putExtra("data", dataBean));
				}
			});

			tv_add_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, ReceiveMessageActivity.class).putExtra("data", dataBean));
				}
			});

		}

	}

	/**
	 * Public so that code outside the pull gesture can reload from page 1. The list is emptied
	 * first so old rows are gone while the request runs.
	 */
	public void refresh() {
		page_index = 1;
		// 移除所有数据
		goodsbean.clear();
		adapter.notifyDataSetChanged();
		getShop();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page_index = page_index + 1;
		getShop();
	}

}
