/*
 * Shows a user's participation records as list rows and lets the user act on each record from the
 * row. getView fills a recycled row for each Bean and switches which controls are visible by
 * group_id and state. It then attaches click handlers that capture that Bean: they either open an
 * order, share or record screen with the Bean as an extra, or send a confirm-receipt request. When
 * the server's reply passes API.filterJson, the handler removes the Bean from the same list the
 * adapter was given and refreshes the list. Because of this, the list passed to the constructor or
 * to setdata is changed in place.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.OrderDetailActivity;
import cn.melvirio.yuanwanggou.actvity.OrderDetailActivity2;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.actvity.Share_dan;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.Loger;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;
import cn.melvirio.yuanwanggou.net.ZmStringRequest;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class JoinRecordListAdapter3 extends BaseAdapter {
	private Context ctx;
	private List<Bean> datas;
	private OnClickListener onClicklistener;
	public JoinRecordListAdapter3(Context ctx, List<Bean> datas) {
		this.datas = datas;
		this.ctx = ctx;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, then redraws, so later removals
	 * in the click handlers also change the caller's list.
	 */
	public void setdata(List<Bean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas.size();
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
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Bean is declared final so the anonymous click handlers below can capture it; each
		// redraw attaches new handlers, so a recycled row always acts on the record it currently
		// shows.
		final Bean bean = datas.get(position);
		ViewHolderComplete holderCom;
		// Rows are recycled: a row is inflated and its holder stored as the tag only once, and
		// later calls reuse the holder from the tag, so every view the code changes must be set
		// again for each record.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_indiana_record_complete4, null);
			holderCom = new ViewHolderComplete(convertView);
			convertView.setTag(holderCom);
		} else {
			holderCom = (ViewHolderComplete) convertView.getTag();
		}
		// A group_id of "3" shows the ll_jifen block in place of ll_okgoods; a null group_id would
		// throw a NullPointerException here.
		if (bean.group_id.equals("3")) {
			holderCom.ll_jifen.setVisibility(View.VISIBLE);
			holderCom.ll_okgoods.setVisibility(View.GONE);
		}else{
			holderCom.ll_jifen.setVisibility(View.GONE);
			holderCom.ll_okgoods.setVisibility(View.VISIBLE);
		}
		// State 1 labels tv_address "View details", state 2 labels it "Confirm receipt" and shows
		// tv_seegoods, and any other state labels it "Share order now". INVISIBLE keeps
		// tv_seegoods' space in the layout, unlike GONE.
		if (bean.state == 1){
			holderCom.tv_seegoods.setVisibility(View.INVISIBLE);
			holderCom.tv_address.setVisibility(View.VISIBLE);
			holderCom.tv_address.setText("查看详情");

		}else if(bean.state == 2){
			holderCom.tv_seegoods.setVisibility(View.VISIBLE);
			holderCom.tv_address.setVisibility(View.VISIBLE);			
			holderCom.tv_address.setText("确认收货");
		}
		else{
			holderCom.tv_seegoods.setVisibility(View.INVISIBLE);
			holderCom.tv_address.setVisibility(View.VISIBLE);
			holderCom.tv_address.setText("立即晒单");
		}
		
		holderCom.tv_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For state 2 the request is sent, and because the following check tests for state
				// 1, its else branch also opens Share_dan on the same click.
				if (bean.state == 2){
					// The parameter map starts from API.getmap(bean.id), then gets the logged-in
					// user's id from YuangWangApp.mID and the record id under "wr_id".
					Map<String, String> params = API.getmap(bean.id);
					params.put("user_id", YuangWangApp.mID);
					params.put("wr_id",bean.id);
					Loger.i("TAG", params.toString());
					ZmNetUtils.request(new ZmStringRequest(API.UC04_ConfirmRecieve, params, new Listener<String>() {
						
						@Override
						public void onResponse(String arg0) {
							if (API.filterJson(arg0)) {
								// remove(Object) drops the first element equal to this Bean, so
								// getCount shrinks by one before notifyDataSetChanged redraws the
								// rows.
								datas.remove(bean);
								notifyDataSetChanged();
							}
							
						}
					}, new ErrorListener() {
						
						// A failed request does nothing, so the row stays in place and no message
						// is shown.
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
					}));
				}
				if (bean.state == 1){
					Intent wuliu = new Intent(ctx, OrderDetailActivity.class);
					wuliu.putExtra("detailbean", bean);
					wuliu.putExtra("type", 1);
					ctx.startActivity(wuliu);
				}else{
					//晒单
					Intent wuliu = new Intent(ctx, Share_dan.class);
					wuliu.putExtra("iteminfo", bean);
					wuliu.putExtra("type", 2);
					ctx.startActivity(wuliu);
				}
			}
		});
		// The winner block is hidden for every row, whatever its state.
		holderCom.rl_winner_message.setVisibility(View.GONE);
		// The image path from the Bean is appended to a fixed host prefix to make a full URL.
		AtyUtils.loadImageByUrl(ctx,"http://www.shop.example" +  bean.img_url, holderCom.iv_icon);
		holderCom.tv_title.setText(bean.title);
		holderCom.tv_total_count.setText("本次总需要" + bean.total_times + "折扣值");
		holderCom.tv_product_per.setText("商品期数：" + bean.goods_period_id);
		holderCom.tv_personalJoin.setText("本次参与：" + bean.join_times + "折扣值");
		// tv_winner is given the same join-count text as tv_personalJoin.
		holderCom.tv_winner.setText("本次参与：" + bean.join_times + "折扣值");
		holderCom.tv_seegoods.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent wuliu = new Intent(ctx, OrderDetailActivity.class);
				wuliu.putExtra("detailbean", bean);
				wuliu.putExtra("type", 2);
				ctx.startActivity(wuliu);
			}
		});
		// This second state switch controls the lower goods block. State 1 shows a single "View
		// details" button. State 2 shows both the logistics and "Confirm receipt" buttons. Any
		// other state hides the whole block.
		if(bean.state == 1){
			holderCom.tv_okgoods.setVisibility(View.VISIBLE);
			holderCom.tv_okgoods.setText("查看详情");
			holderCom.tv_cheallnew.setVisibility(View.INVISIBLE);
			holderCom.rl_goods.setVisibility(View.VISIBLE);
			holderCom.tv_okgoods.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//订单详情
					Intent wuliu = new Intent(ctx, OrderDetailActivity2.class);
					wuliu.putExtra("detailbean", bean);
					ctx.startActivity(wuliu);
				}
			});
		}else if(bean.state == 2){
			holderCom.tv_okgoods.setVisibility(View.VISIBLE);
			holderCom.tv_cheallnew.setVisibility(View.VISIBLE);
			holderCom.rl_goods.setVisibility(View.VISIBLE);
			holderCom.tv_okgoods.setText("确认收货");
			holderCom.tv_cheallnew.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//查看物流
					Intent wuliu = new Intent(ctx, OrderDetailActivity2.class);
					wuliu.putExtra("detailbean", bean);
					wuliu.putExtra("type", 2);
					ctx.startActivity(wuliu);
				}
			});
			holderCom.tv_okgoods.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state is checked again at click time, and only state 2 sends the
					// confirm-receipt request.
					if (bean.state == 2){
						Map<String, String> params = API.getmap(bean.id);
						params.put("user_id", YuangWangApp.mID);
						params.put("wr_id",bean.id);
						Loger.i("TAG", params.toString());
						ZmNetUtils.request(new ZmStringRequest(API.UC04_ConfirmRecieve, params, new Listener<String>() {
							
							@Override
							public void onResponse(String arg0) {
								if (API.filterJson(arg0)) {
									datas.remove(bean);
									notifyDataSetChanged();
								}
								
							}
						}, new ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError arg0) {
								
							}
						}));
					}
					else{
						//晒单
						Intent wuliu = new Intent(ctx, Share_dan.class);
						wuliu.putExtra("iteminfo", bean);
						wuliu.putExtra("type", 2);
						ctx.startActivity(wuliu);
					}
				}
			});
			
		}
		else{
			holderCom.tv_okgoods.setVisibility(View.GONE);
			holderCom.rl_goods.setVisibility(View.GONE);
			holderCom.tv_cheallnew.setVisibility(View.GONE);
		}
		
		// The Bean is stored as the view's tag so the chaek handler can read it back when clicked,
		// instead of capturing it.
		holderCom.tv_look_order.setTag(bean);
		holderCom.tv_look_order.setOnClickListener(new chaek());
		AtyUtils.loadImageByUrl(ctx,"http://www.shop.example" +  bean.img_url, holderCom.count_goodspic);
		holderCom.tv_goodstitle.setText(bean.title);
		
		return convertView;
	}

	private class ViewHolderComplete {
		private ImageView iv_icon, count_goodspic;
		private TextView tv_title, tv_okgoods, tv_cheallnew, tv_seegoods;
		private TextView tv_total_count;
		private TextView tv_product_per;
		private TextView tv_personalJoin;
		private TextView tv_winner;
		private TextView tv_winner_nums;
		private TextView tv_address;
		private TextView tv_product_type,tv_look_order,tv_goodstitle;
		private RelativeLayout rl_winner_message, rl_write_receive_address,rl_goods;
		LinearLayout ll_jifen,ll_okgoods;
		public ViewHolderComplete(View convertView) {
			rl_goods = (RelativeLayout) convertView.findViewById(R.id.rl_goods);
			ll_jifen =(LinearLayout)  convertView.findViewById(R.id.ll_jifen);
			ll_okgoods =(LinearLayout)  convertView.findViewById(R.id.ll_okgoods);
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_winning_unreceived_icon);
			count_goodspic = (ImageView) convertView.findViewById(R.id.count_goodspic);
			tv_title = (TextView) convertView.findViewById(R.id.tv_winning_unreceived_title);
			tv_okgoods = (TextView) convertView.findViewById(R.id.tv_okgoods);
			tv_cheallnew = (TextView) convertView.findViewById(R.id.tv_cheallnew);
			tv_goodstitle = (TextView) convertView.findViewById(R.id.tv_goodstitle);
			tv_seegoods = (TextView) convertView.findViewById(R.id.tv_seegoods);
			tv_total_count = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_total);
			tv_product_per = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_time);
			tv_personalJoin = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_count);
			tv_look_order =  (TextView) convertView.findViewById(R.id.tv_winnings);
			tv_winner = (TextView) convertView.findViewById(R.id.tv_winner);
			tv_winner_nums = (TextView) convertView.findViewById(R.id.tv_winner_join_nums);
			rl_winner_message = (RelativeLayout) convertView.findViewById(R.id.rl_winner_message);
			tv_address = (TextView) convertView.findViewById(R.id.tv_write_address);
			rl_write_receive_address = (RelativeLayout) convertView.findViewById(R.id.rl_write_receive_address);
			tv_product_type = (TextView) convertView.findViewById(R.id.tv_product_type);
		}
	}

	public View.OnClickListener getOnClickListener() {
		return onClicklistener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClicklistener = onClickListener;
	}
	/**
	 * Opens RecordNumActivity for the clicked record, using the Bean stored in the clicked view's
	 * tag.
	 */
	class chaek implements OnClickListener{

		@Override
		public void onClick(View v) {
			//查看本商品本期商品订单
			Bean bean = (Bean) v.getTag();
			// Only the record's goods_period_id is passed, under the key "period_id".
			ctx.startActivity(new Intent(ctx, RecordNumActivity.class).putExtra("period_id", bean.goods_period_id));
		}
		
	}
}
