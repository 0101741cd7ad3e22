/*
 * Binds Bean records to rows that all share the item_indiana_record_complete2 layout and one
 * holder kept in the view tag. getView shows the address entry only for state 1, hides the winner
 * block in every row, and fills the image, title and counts. The view-order button carries its
 * Bean as a tag so chaek can open RecordNumActivity, and the address entry opens
 * ReceiveMessageActivity with the bean. Unlike JoinRecordListAdapter, periods come from
 * goods_period_id, not period_id.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import java.util.List;

public class JoinRecordListAdapter2 extends BaseAdapter {
	private Context ctx;
	private List<Bean> datas;
	private OnClickListener onClicklistener;

	public JoinRecordListAdapter2(Context ctx, List<Bean> datas) {
		this.datas = datas;
		this.ctx = ctx;
	}


	/**
	 * Replaces the list reference and triggers a redraw of attached views.
	 */
	public void setdata(List<Bean> data) {
		this.datas = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderComplete holderCom;
		// Final so the anonymous address listener captures this row's bean and not a later one.
		final Bean bean = datas.get(position);
		int state = bean.state;

		if (convertView == null) {
			convertView = View.inflate(ctx,
					R.layout.item_indiana_record_complete2, null);
			holderCom = new ViewHolderComplete(convertView);
			convertView.setTag(holderCom);
		} else {
			holderCom = (ViewHolderComplete) convertView.getTag();
		}

		 // Both branches are needed because a reused row keeps the visibility from its last bind:
		 // state 1 shows the address row and every other state hides it.
		 if(bean.state==1){
			holderCom.rl_write_receive_address.setVisibility(View.VISIBLE);
			}else {
				 holderCom.rl_write_receive_address.setVisibility(View.GONE);
			 }
			// The winner block is hidden for every state.
			holderCom.rl_winner_message.setVisibility(View.GONE);

			// A new listener is made on each bind, so a reused row opens the bean of its current
			// position.
			holderCom.tv_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ctx.startActivity(new Intent(ctx, ReceiveMessageActivity.class).putExtra("Bean", bean));
				}
			});

			AtyUtils.loadImageByUrl(ctx,"http://www.mall.example" + bean.img_url,holderCom.iv_icon);
			holderCom.tv_title.setText(bean.title);
			holderCom.tv_total_count.setText("本次总需要" + bean.total_times + "折扣值");
			holderCom.tv_product_per.setText("商品期数：" + bean.goods_period_id);
			holderCom.tv_personalJoin.setText("本次参与：" + bean.join_times + "折扣值");
			// tv_winner gets the same participation text as tv_personalJoin.
			holderCom.tv_winner.setText("本次参与：" + bean.join_times + "折扣值");
			// The tag is reset on each bind so chaek reads this position's bean from the reused
			// button.
			holderCom.tv_look_order.setTag(bean);
			holderCom.tv_look_order.setOnClickListener(new chaek());

		return convertView;
	}

	public OnClickListener getOnClickListener() {
		return onClicklistener;
	}

	public void setOnClickListener(OnClickListener onClicklistener) {
		this.onClicklistener = onClicklistener;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	/**
	 * Caches the view lookups of the single row layout so reused rows skip findViewById.
	 */
	private class ViewHolderComplete {
		private ImageView iv_icon;
		private TextView tv_title, tv_total_count, tv_product_per,
				tv_personalJoin, tv_look_order, tv_winner, tv_winner_nums,tv_address,tv_product_type;

		private RelativeLayout rl_winner_message, rl_write_receive_address;

		public ViewHolderComplete(View convertView) {

			iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_winning_unreceived_icon);
			tv_title = (TextView) convertView
					.findViewById(R.id.tv_winning_unreceived_title);
			tv_total_count = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_total);
			tv_product_per = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_time);
			tv_personalJoin = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_count);
			tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_winnings);// 查看订单
			tv_winner = (TextView) convertView.findViewById(R.id.tv_winner);
			tv_winner_nums = (TextView) convertView
					.findViewById(R.id.tv_winner_join_nums);

			rl_winner_message = (RelativeLayout) convertView
					.findViewById(R.id.rl_winner_message);

			tv_address = (TextView) convertView
					.findViewById(R.id.tv_write_address);
			rl_write_receive_address = (RelativeLayout) convertView
					.findViewById(R.id.rl_write_receive_address);
			tv_product_type  = (TextView) convertView
					.findViewById(R.id.tv_product_type);
					
			
		}

	}


	
	 class  chaek implements OnClickListener{

		@Override
		public void onClick(View arg0) {

			Bean bean = (Bean) arg0.getTag();
			// Sends goods_period_id under the "period_id" key that RecordNumActivity is started
			// with.
			ctx.startActivity(new Intent(ctx, RecordNumActivity.class).putExtra("period_id", bean.goods_period_id));
		}
		 
		 
	 }
	
	
	
	
	
}
