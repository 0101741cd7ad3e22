/*
 * Binds a list of Bean participation records to list rows, picking one of two row layouts from
 * each bean's state: states 1 and 3 use the complete layout with ViewHolderComplete, and state 2
 * uses the in-progress layout with ViewHolderIng and a progress bar. getView inflates a new row or
 * reuses a recycled one, takes the holder from the view tag, fills the parts specific to the
 * state, then fills the fields that states 1 and 3 share. Row buttons carry their Bean as the view
 * tag, so the shared listeners chaek and chaeks can read it at click time and start
 * RecordNumActivity or Fanpan. setdata swaps in a new list and refreshes.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.Fanpan;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import java.util.List;

public class JoinRecordListAdapter extends BaseAdapter {
	private Context ctx;
	private List<Bean> datas;
	/**
	 * Holds the bean of the row that getView bound most recently and is overwritten on every call,
	 * so click handlers take their bean from a view tag or a final local instead of this field.
	 */
	private Bean bean;
	private OnClickListener onClicklistener;

	public JoinRecordListAdapter(Context ctx, List<Bean> datas) {
		this.datas = datas;
		this.ctx = ctx;
	}

	@Override
	public int getViewTypeCount() {
		// Four view types give the list separate recycle pools; the state values returned as types
		// (1, 2, 3) have to stay below this count.
		return 4;
	}

	/**
	 * Replaces the backing list reference rather than copying into it, then asks attached views to
	 * redraw.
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
		// The bean's state doubles as the view type, so the list hands back a convertView only
		// from a row of the same state, and its tag holds the matching holder class.
		return getItem(position).state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderComplete holderCom = null;
		ViewHolderIng holderIng = null;

		bean = datas.get(position);
		int type = getItemViewType(position); // 视图类型即 state

		// New rows are inflated and their holder stored as the tag; reused rows give the holder
		// back through getTag. Only states 1, 2 and 3 have a layout here.
		if (convertView == null) {
			switch (type) {
			case 1:
			case 3:

				convertView = View.inflate(ctx,
						R.layout.item_indiana_record_complete, null);
				holderCom = new ViewHolderComplete(convertView);
				convertView.setTag(holderCom);
				break;
			case 2:
				convertView = View.inflate(ctx,
						R.layout.item_indiana_record_ing, null);
				holderIng = new ViewHolderIng(convertView);
				convertView.setTag(holderIng);
				break;
			
			}

		} else {
			switch (type) {
			case 1:
			case 3:
				holderCom = (ViewHolderComplete) convertView.getTag();
				break;
			case 2:
				holderIng = (ViewHolderIng) convertView.getTag();
				break;
			}

		}
		

		// State 1 shows the winner block and the Fanpan button, state 2 fills the in-progress
		// layout, and state 3 shows the address entry that opens ReceiveMessageActivity.
		switch (bean.state) {
		case 1:
			holderCom.rl_write_receive_address.setVisibility(View.GONE);
			holderCom.rl_winner_message.setVisibility(View.VISIBLE);
		
			holderCom.tv_look_order.setOnClickListener(new chaek());
			
			// Html.fromHtml renders the font and bold tags so the first winner's nickname shows in
			// orange bold; state 1 beans need at least one entry in winner.
			holderCom.tv_winner.setText(Html.fromHtml("获奖者：<font  color=\"#ff5a00\"><b>" + bean.winner.get(0).nick_name +  "</b></font>"));
			holderCom.tv_winner_nums.setText(Html.fromHtml("本期参与：<font  color=\"#ff5a00\"><b>" + bean.winner.get(0).join_times +  "次</b></font>"));
			// The tag is set again on every bind because the row view is reused for other
			// positions, and the click handler reads the bean from it.
			holderCom.tv_zhuanyun.setTag(bean);
			holderCom.tv_zhuanyun.setOnClickListener(new chaeks());
			holderCom.tv_look_order.setTag(bean);
		
			
		
			
	
			break;
		case 2:
			AtyUtils.loadImageByUrl(ctx,"http://www.mall.example" + bean.img_url,holderIng.iv_winning_unreceived_icon);

			holderIng.tv_winning_unreceived_title.setText(bean.title);
			holderIng.tv_product_type.setText(bean.per_price+"元/次");
			// Progress is total minus remaining: total "100" and remaining "30" give max 100 and
			// progress 70. When either string is empty the bar keeps whatever the recycled row
			// last showed. Integer.parseInt throws NumberFormatException on non-numeric text.
			if (!TextUtils.isEmpty(bean.total_times) && !TextUtils.isEmpty(bean.remain_times)) {
				holderIng.pb.setMax(Integer.parseInt(bean.total_times));
				int progress = Integer.parseInt(bean.total_times, 10)- Integer.parseInt(bean.remain_times, 10);
				holderIng.pb.setProgress(progress);
			}
			holderIng.tv_look_order.setTag(bean);
				holderIng.tv_winning_unrecieved_total
						.setText("本期总需：" + bean.total_times + "折扣值");
				holderIng.tv_how_many.setText("剩余：" + bean.remain_times + "次");
				holderIng.tv_winning_unrecieved_time
						.setText("商品期数：" + bean.period_id);
				holderIng.tv_winning_unrecieved_count
						.setText("本次参与：" + bean.join_times + "折扣值");
				holderIng.tv_look_order.setOnClickListener(new chaek());
				
			
			
		
			
			
		
			break;
		case 3:

			holderCom.rl_write_receive_address.setVisibility(View.VISIBLE);
			holderCom.rl_winner_message.setVisibility(View.GONE);
		
			holderCom.tv_look_order.setOnClickListener(new chaek());
			// Copied into a final local so the anonymous listener captures this row's bean,
			// because the bean field changes on later getView calls.
			final Bean addressBean = bean;
			holderCom.tv_address.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ctx.startActivity(new Intent(ctx, ReceiveMessageActivity.class).putExtra("Bean", addressBean));
				}
			});
			holderCom.tv_look_order.setTag(bean);
			break;
		}
		
		// Fields common to states 1 and 3 are bound after the state-specific switch. The image URL
		// is the fixed host followed by bean.img_url.
		switch (bean.state) {
		case 1:
		case 3:

			AtyUtils.loadImageByUrl(ctx,"http://www.mall.example" + bean.img_url,holderCom.iv_icon);
			holderCom.tv_title.setText(bean.title);
			holderCom.tv_total_count.setText("本次总需要" + bean.total_times + "折扣值");
			holderCom.tv_product_per.setText("商品期数：" + bean.period_id);
			holderCom.tv_personalJoin.setText("本次参与：" + bean.join_times + "折扣值");
		

		}
		return convertView;
	}

	public OnClickListener getOnClickListener() {
		// The listener is only stored and returned; getView attaches its own chaek and chaeks
		// instances.
		return onClicklistener;
	}

	public void setOnClickListener(OnClickListener onClicklistener) {
		this.onClicklistener = onClicklistener;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Bean getItem(int position) {

		return datas.get(position);
	}

	// state 为 1、3 时的条目
	private class ViewHolderComplete {
		private ImageView iv_icon;
		private TextView tv_title, tv_total_count, tv_product_per,
				tv_personalJoin, tv_look_order, tv_winner, tv_winner_nums,tv_address,tv_product_type,tv_zhuanyun;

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
			tv_zhuanyun = (TextView) convertView
					.findViewById(R.id.tv_zhuanyun);
			
			
		}

	}

	/**
	 * Holds the views of the in-progress layout. Some fields look up the same id, such as tv_title
	 * and tv_winning_unreceived_title, so they refer to one view.
	 */
	private class ViewHolderIng {
		private ImageView iv_winning_unreceived_icon, iv_icon;
		private ProgressBar pb;
		private TextView tv_title, tv_winning_unreceived_title,
				tv_winning_unrecieved_total, tv_how_many,
				tv_winning_unrecieved_time, tv_product_type, tv_product_per,
				tv_person_join, tv_look_order,
				tv_winning_unrecieved_count, tv_total;

		public ViewHolderIng(View convertView) {
			iv_winning_unreceived_icon = (ImageView) convertView
					.findViewById(R.id.iv_winning_unreceived_icon);
			tv_title = (TextView) convertView
					.findViewById(R.id.tv_winning_unreceived_title);
			pb = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			tv_winning_unreceived_title = (TextView) convertView
					.findViewById(R.id.tv_winning_unreceived_title);
			tv_total = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_total);
			tv_how_many = (TextView) convertView
					.findViewById(R.id.tv_how_many);
			tv_winning_unrecieved_count = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_count);
			tv_winning_unrecieved_time = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_time);
			tv_winning_unrecieved_total = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_total);
			tv_product_per = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_time);
			tv_person_join = (TextView) convertView
					.findViewById(R.id.tv_winning_unrecieved_count);
			// The view-order button here has a different id from the one in the complete layout.
			tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_winning_unreceived_getorder);

			iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_winning_unreceived_icon);
			tv_product_type  = (TextView) convertView
					.findViewById(R.id.tv_product_type);
			
		}
	}
	
	 class  chaek implements OnClickListener{

		@Override
		public void onClick(View arg0) {

			// Reads the Bean that getView set as the tag and passes its period_id as the
			// "period_id" extra.
			Bean bean = (Bean) arg0.getTag();
			ctx.startActivity(new Intent(ctx, RecordNumActivity.class).putExtra("period_id", bean.period_id));
		}
		 
		 
	 }
	 class  chaeks implements OnClickListener{

		@Override
		public void onClick(View arg0) {

			Bean bean = (Bean) arg0.getTag();
			// Passes the whole bean under "Bean", which putExtra accepts only because Bean is
			// Serializable or Parcelable.
			ctx.startActivity(new Intent(ctx, Fanpan.class).putExtra("Bean", bean));
		  
		}
		 
		 
	 }
	
	
	
}
