/*
 * Backs the city list with LocationCity.DataBean rows, showing each city name and a letter header
 * above the first row of each initial. getPositionForSection finds the first row whose uppercased
 * first pinyin char matches a letter, and getView shows the header only on that row. Taps on a
 * city name go to the listener that setOnItemClickListener installs, together with the row's
 * position, pinyin and data.
 */
package cn.melvirio.yuanwanggou.side;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.LocationCity;

import java.util.List;

/**
 * 城市列表，每个字母的第一项显示字母标题
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<LocationCity.DataBean> list;
	private OnItemClickListener onItemClickListener;

	public SortAdapter(Context mContext, List<LocationCity.DataBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时更新列表
	 */
	public void updateListView(List<LocationCity.DataBean> list) {
		// Swaps in the new list reference and redraws; the adapter does not copy or sort it.
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates the row once and caches its views in a ViewHolder tag, so recycled rows
			// skip findViewById.
			convertView = View.inflate(mContext, R.layout.item_citys, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LocationCity.DataBean data = list.get(position);
		// 该字母的第一项显示字母标题
		if (position == getPositionForSection(data.pinyin.charAt(0))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(data.pinyin);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.tv_city_name.setText(data.t_CityName);
		// A new listener is set on every bind, so a recycled row reports its current position and
		// data, not those of the row it last showed.
		holder.tv_city_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position, data.pinyin, data);
				}
			}
		});
		return convertView;
	}

	/**
	 * 首字母为section的第一项的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so it is called once per bound row and grows with the list
		// size; for example, in ["#", "b…", "B…"] a section of 'B' returns 1.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).pinyin.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView catalog;
		TextView tv_city_name;

		public ViewHolder(View view) {
			catalog = (TextView) view.findViewById(R.id.catalog);
			tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(int position, String pinyin, LocationCity.DataBean data);
	}
}
