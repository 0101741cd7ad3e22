/*
 * Lists delivery addresses, one reused row each, showing the name, phone, area plus details, and a
 * default marker when is_default is "1". An edit icon on each row opens AddAddressActivity with
 * that row's Bean. A null list shows no rows.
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
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.actvity.AddAddressActivity;
import cn.melvirio.yuanwanggou.bean.Bean;

import java.util.List;

/**收货地址的列表适配器*/
public class ManagerAddressAdapter extends BaseAdapter {

	private List<Bean> datas;
	private Context ctx;
	private OnClickListener clickListener;//内部控件点击事件
	
	public ManagerAddressAdapter(Context context, List<Bean> data) {
		datas = data;
		this.ctx=context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getView reads datas directly, so nothing here depends on getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_recieve_address_list_1, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Made final so the edit listener below captures this row's Bean.
		final Bean bean = datas.get(position);
		viewHolder.tv_name.setText(bean.name);//姓名
		viewHolder.tv_number.setText(bean.phone);//手机号
		// Area and details are joined with no separator.
		viewHolder.tv_address_desc.setText(bean.area+bean.details);//收货地址
		
		// "1".equals(...) is safe for null: a null or any other value hides the marker.
		if ("1".equals(bean.is_default)) {//如果默认地址为当前地址,设置显示默认地址状态
			viewHolder.tv_isdefault.setVisibility(View.VISIBLE);
		}else{
			// The marker is hidden explicitly because a recycled row may still show it from an
			// earlier default address.
			viewHolder.tv_isdefault.setVisibility(View.GONE);
		}
		
		// A new listener on each bind replaces the one from the row's earlier use, so editing
		// opens the current Bean.
		viewHolder.iv_edit.setOnClickListener(new OnClickListener() {//编辑事件监听
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,AddAddressActivity.class);
				intent.putExtra("Bean", bean);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setOnclilkListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Caches view lookups so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private TextView tv_name;//姓名
		public ImageView iv_null;
		public ImageView iv_choose_state;
		public TextView tv_number;//手机号
		public TextView tv_address_desc;//地址
		public ImageView iv_edit;//编辑
		private TextView tv_isdefault;
		private LinearLayout rl_message;//收货信息
		public ViewHolder(View contentView) {
			tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			iv_null = (ImageView) contentView.findViewById(R.id.iv_choose);
			iv_choose_state = (ImageView) contentView.findViewById(R.id.iv_choose_state);
			tv_number = (TextView) contentView.findViewById(R.id.tv_number);
			tv_address_desc = (TextView) contentView.findViewById(R.id.tv_address_desc);
			iv_edit = (ImageView) contentView.findViewById(R.id.iv_edit);
			tv_isdefault = (TextView) contentView.findViewById(R.id.tv_isdefault);
			rl_message = (LinearLayout) contentView.findViewById(R.id.rl_message);
		};
	}

}
