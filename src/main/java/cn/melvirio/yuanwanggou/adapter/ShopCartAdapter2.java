/*
 * Lists participation records, one Bean per row, showing user name, city and the amount followed
 * by a unit word. Rows are recycled through a ViewHolder kept in the view's tag, and setDatas
 * swaps in a new list and redraws.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;

import java.util.List;

/**
 * 参与记录：用户、城市、参与金额
 */
public class ShopCartAdapter2 extends BaseAdapter {
	public Context context;
	public List<Bean> list;

	public ShopCartAdapter2(Context context, List<Bean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and asks the list view to redraw with it.
	 */
	public void setDatas(List<Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, or this throws.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Only new rows are inflated and given a holder; recycled rows reuse the one found in
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_jroninumber, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = list.get(position);
		holder.tv1.setText(bean.user_name);
		holder.tv2.setText(bean.city_name);
		// The amount is joined with the unit text, so a buy_amount of 5 shows as "5愿望币".
		holder.tv3.setText(bean.buy_amount + "愿望币");
		return convertView;
	}

	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;

		public ViewHolder(View view) {
			tv1 = (TextView) view.findViewById(R.id.tv1);
			tv2 = (TextView) view.findViewById(R.id.tv2);
			tv3 = (TextView) view.findViewById(R.id.tv3);
		}
	}
}
