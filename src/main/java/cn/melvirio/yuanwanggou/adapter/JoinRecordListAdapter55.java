/*
 * Shows a user's participation records, with each Bean's state choosing the row layout. States 1
 * and 3 share the completed layout, and state 2 uses the in-progress layout with a progress bar.
 * getView inflates or reuses the holder for the row's type. A first switch on state then sets
 * visibility and click listeners for that state, and a second switch fills the fields shared by
 * states 1 and 3. The click listeners read the Bean stored in the clicked view's tag and start an
 * activity with it, because the shared field bean is overwritten on every getView call.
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

/***参与记录适配器*/
public class JoinRecordListAdapter55 extends BaseAdapter {

	/**
	 * Held by reference, not copied; setdata swaps it for another list.
	 */
	private List<Bean> datas;
	private Context ctx;
	private OnClickListener onClicklistener;
	private Bean bean;

	public JoinRecordListAdapter55(Context ctx, List<Bean> datas) {
		super();
		this.datas = datas;
		this.ctx = ctx;
	}

	
	
	
	@Override
	public int getViewTypeCount() {
		// Android requires every value from getItemViewType to lie in 0 to 3, so a Bean's state
		// must stay in that range for row recycling to work.
		return 4;
	}




	/**
	 * Replaces the list reference and redraws; later changes to the passed list show up on the
	 * next refresh.
	 */
	public void setdata(List<Bean> list) {
		this.datas=list;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The Bean's state is used directly as the view type, so a recycled convertView always
		// carries the holder class that this state expects.
		return getItem(position).state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolderComplete holderCom = null;
		ViewHolderIng holderIng = null;
		// Only valid during this call; the listeners below read the row's Bean from a view tag or
		// the final copy instead, because the next getView overwrites this field.
		bean = datas.get(position);
		int type  = getItemViewType(position);
		
		// A new view gets a holder stored in its tag; a recycled one is the same type because of
		// getItemViewType, so the cast below matches.
		if (convertView == null) {
			switch (type) {
			case 1://状态值为1或3加载中奖ViewHolder
			case 3:
				convertView = View.inflate(ctx, R.layout.item_indiana_record_complete55,null);
				holderCom = new ViewHolderComplete(convertView);
				convertView.setTag(holderCom);
				
				break;
			case 2://夺宝中
				convertView = View.inflate(ctx, R.layout.item_indiana_record_ing55,null);
				holderIng = new ViewHolderIng(convertView);
				convertView.setTag(holderIng);
				break;
			}
		}else{
			
			switch (type) {
			case 1://状态值为1或3加载中奖ViewHolder
			case 3:
				holderCom = (ViewHolderComplete) convertView.getTag();
				break;
			case 2:
				holderIng = (ViewHolderIng) convertView.getTag();
				break;
			}
		}
		
		// This first switch applies only what differs by state: winner info for 1, progress for 2,
		// the address entry for 3.
		switch (bean.state) {
		case 1://中奖
			holderCom.rl_write_receive_address.setVisibility(View.GONE);
			holderCom.rl_winner_message.setVisibility(View.VISIBLE);
			holderCom.tv_look_order.setOnClickListener(new chaek());
			// Only the first winner entry is shown, so winner must be non-empty; htmlEncode
			// escapes the nickname so any markup in it appears as text inside the bold span.
			holderCom.tv_winner.setText(Html.fromHtml("获奖者：<font  color=\"#ff5a00\"><b>"+TextUtils.htmlEncode(String.valueOf(bean.winner.get(0).nick_name))+"</b></font>"));
			holderCom.tv_winner_nums.setText(Html.fromHtml("本期参与：<font  color=\"#ff5a00\"><b>"+bean.winner.get(0).join_times+"次</b></font>"));
			holderCom.tv_zhuanyun.setVisibility(View.GONE);
			// The tag and listener are set even though the view is hidden, so chaeks would open
			// Fanpan with this Bean if it were shown.
			holderCom.tv_zhuanyun.setTag(bean);
			holderCom.tv_zhuanyun.setOnClickListener(new chaeks());
			// chaek reads this tag to find the period to open.
			holderCom.tv_look_order.setTag(bean);
			break;
		case 2://夺宝中
			// img_url is a relative path, joined to the fixed host to form the full address.
			AtyUtils.loadImageByUrl(ctx, "http://www.mall.example" + bean.img_url, holderIng.iv_winning_unreceived_icon);//加载图片
			holderIng.tv_winning_unreceived_title.setText(bean.title);
			holderIng.tv_product_type.setText(bean.per_price+"元/次");
			// The bar is updated only when both counts are present; otherwise it shows no
			// progress. Both strings must be plain decimal integers, or parseInt throws.
			if (!TextUtils.isEmpty(bean.total_times) && !TextUtils.isEmpty(bean.remain_times)) {
				holderIng.pb.setMax(Integer.parseInt(bean.total_times));//总进度条的进度最大值
				// Example: total_times "100" and remain_times "30" give a progress of 70 out of a
				// maximum of 100.
				int progress = Integer.parseInt(bean.total_times,10) - Integer.parseInt(bean.remain_times,10);//设置进度条进度
				holderIng.pb.setProgress(progress);
			} else {
				// Only the progress is reset; the maximum keeps whatever an earlier bind of this
				// view set.
				holderIng.pb.setProgress(0);
			}
			// Set before the listener so that chaek can find this row's Bean when clicked.
			holderIng.tv_look_order.setTag(bean);
			holderIng.tv_winning_unrecieved_total.setText("本期总需："+bean.total_times+"折扣值");
			holderIng.tv_how_many.setText("剩余："+bean.remain_times+"次");
			holderIng.tv_winning_unrecieved_time.setText("商品期数："+bean.period_id);
			holderIng.tv_winning_unrecieved_count.setText("本次参与："+bean.join_times+"折扣值");
			holderIng.tv_look_order.setOnClickListener(new chaek());//查看夺宝号码点击监听
			break;
		case 3://中奖
			holderCom.rl_write_receive_address.setVisibility(View.VISIBLE);
			holderCom.rl_winner_message.setVisibility(View.GONE);
			holderCom.tv_look_order.setOnClickListener(new chaek());
			// A final local keeps this row's Bean for the anonymous listener even after the field
			// bean moves on to another row.
			final Bean current = bean;
			holderCom.tv_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//跳转填写收货地址
					ctx.startActivity(new Intent(ctx, ReceiveMessageActivity.class).putExtra("Bean", current));
				}
			});
			
			holderCom.tv_look_order.setTag(bean);
			break;
		}
		
		// Case 1 has no break and falls through into case 3, so both states fill the common fields
		// of the completed layout.
		switch (bean.state) {
		case 1:

			//中奖
		case 3:
	          
			AtyUtils.loadImageByUrl(ctx, "http://www.mall.example" + bean.img_url, holderCom.iv_icon);//加载图片
			holderCom.tv_title.setText(bean.title);//商品名称
			holderCom.tv_total_count.setText("本次总需要"+bean.total_times+"折扣值");//总需次数
			holderCom.tv_product_per.setText( "商品期数："+bean.period_id);//商品期数
			holderCom.tv_personalJoin.setText( "本次参与："+bean.join_times+"折扣值");//我参与次数
			break;
		}
		return convertView;
	}

	/**提供set和get方法,设置点击监听*/
	public OnClickListener getOnClickListener() {
		return onClicklistener;
	}

	public void setOnClickListener(OnClickListener onClicklistener) {
		this.onClicklistener = onClicklistener;
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public Bean getItem(int position) {
		return datas.get(position);
	}

	
	/**
	 * Caches the lookups for the completed layout, used by states 1 and 3.
	 */
	private class ViewHolderComplete {
		private ImageView iv_icon;
		private TextView tv_title;
		private TextView tv_total_count;//商品总需次数
		private TextView tv_product_per;
		private TextView tv_personalJoin;
		private TextView tv_look_order;//查看夺宝号码
		private TextView tv_winner;//获奖者
		private TextView tv_winner_nums;//获奖者参与次数
		private RelativeLayout rl_winner_message;//获奖者信息
		private TextView tv_address;//填写我的收货地址
		private RelativeLayout rl_write_receive_address;
		private TextView tv_product_type;
		private TextView tv_zhuanyun;
		public ViewHolderComplete(View convertView) {
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_winning_unreceived_icon);
			tv_title = (TextView) convertView.findViewById(R.id.tv_winning_unreceived_title);
			tv_total_count = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_total);
			tv_product_per = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_time);
			tv_personalJoin = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_count);
			tv_look_order = (TextView) convertView.findViewById(R.id.tv_winnings);
			tv_winner = (TextView) convertView.findViewById(R.id.tv_winner);//获奖者
			tv_winner_nums = (TextView) convertView.findViewById(R.id.tv_winner_join_nums);//获奖者参与次数
			rl_winner_message = (RelativeLayout) convertView.findViewById(R.id.rl_winner_message);//获奖者信息
			tv_address = (TextView) convertView.findViewById(R.id.tv_write_address);//填写我的收货地址
			rl_write_receive_address = (RelativeLayout) convertView.findViewById(R.id.rl_write_receive_address);
			tv_product_type = (TextView) convertView.findViewById(R.id.tv_product_type);
			tv_zhuanyun = (TextView) convertView.findViewById(R.id.tv_zhuanyun);
		}
	}
	
	/**
	 * Caches the lookups for the in-progress layout; several fields look up the same id and so
	 * refer to the same view.
	 */
	private class ViewHolderIng {
		private ImageView iv_winning_unreceived_icon;//商品图片
		private TextView tv_title;//标题
		private ProgressBar pb;//进度条
		private TextView tv_winning_unreceived_title;//商品名称
		private TextView tv_total;//本期总需
		private TextView tv_how_many;//剩余次数
		private TextView tv_winning_unrecieved_count;//本期参与
		private TextView tv_winning_unrecieved_time;//商品期数
		private TextView tv_winning_unrecieved_total;//本期总需
		private TextView tv_product_per;//商品期数
		private TextView tv_person_join;//我的参与
		private TextView tv_look_order;//查看夺宝号码点击
		private ImageView iv_icon;//商品图片
		private TextView tv_product_type;
		public ViewHolderIng(View convertView) {
			iv_winning_unreceived_icon = (ImageView) convertView.findViewById(R.id.iv_winning_unreceived_icon);//商品图片
			tv_title = (TextView) convertView.findViewById(R.id.tv_winning_unreceived_title);
			pb = (ProgressBar) convertView.findViewById(R.id.progressBar);//进度条
			tv_winning_unreceived_title = (TextView) convertView.findViewById(R.id.tv_winning_unreceived_title);//商品名称
			tv_total = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_total);//本期总需
			tv_how_many = (TextView) convertView.findViewById(R.id.tv_how_many);//剩余次数
			tv_winning_unrecieved_count = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_count);//本期参与
			tv_winning_unrecieved_time = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_time);//商品期数
			tv_winning_unrecieved_total = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_total);//本期总需
			tv_product_per = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_time);//商品期数
			tv_person_join = (TextView) convertView.findViewById(R.id.tv_winning_unrecieved_count);//我的参与
			tv_look_order = (TextView) convertView.findViewById(R.id.tv_winning_unreceived_getorder);//查看夺宝号码点击
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_winning_unreceived_icon);//商品图片
			tv_product_type = (TextView) convertView.findViewById(R.id.tv_product_type);
		}
	}

	/**
	 * Opens RecordNumActivity with the period_id of the Bean in the clicked view's tag; the view
	 * must carry a Bean tag, or the cast fails.
	 */
	class chaek implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Bean bean = (Bean) arg0.getTag();
			ctx.startActivity(new Intent(ctx,RecordNumActivity.class).putExtra("period_id", bean.period_id));
		}
		
	}
	
	/**
	 * Passes the whole tagged Bean to Fanpan; putExtra accepts it only if Bean is Serializable or
	 * Parcelable.
	 */
	class chaeks implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Bean bean1 = (Bean) arg0.getTag();
			ctx.startActivity(new Intent(ctx,Fanpan.class).putExtra("Bean", bean1));
		}
		
	}
}
