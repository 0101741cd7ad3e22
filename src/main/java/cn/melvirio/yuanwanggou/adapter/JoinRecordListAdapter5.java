/*
 * Shows list rows from item_xuanyuan2 with four text fields taken from each record, and no image.
 * getView reuses each row's holder through the view tag. setdata replaces the list by reference
 * and redraws, and getCount follows that list's size.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.SpUtils;

import java.util.List;

public class JoinRecordListAdapter5 extends BaseAdapter {
	private Context ctx;
	private List<Bean> datas;
	private View.OnClickListener onClicklistener;
	public JoinRecordListAdapter5(Context ctx, List<Bean> datas) {
		this.datas = datas;
		this.ctx = ctx;
	}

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
		ViewHolder holder;
		// A row is inflated and given its holder only when no recycled view is offered, and later
		// rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_xuanyuan2, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = datas.get(position);
		
		String nick_name = (String) SpUtils.getData(ctx, "t_Username", "");
		
		
		// tv_talk_name shows the record's add_time. tv_times shows "Wish:" before the contents,
		// tv_time shows the title, and tv_qishu shows the amount followed by "wish coins".
		holder.tv_talk_name.setText(bean.add_time);
		holder.tv_times.setText("愿望："+bean.contents);
		holder.tv_time.setText(bean.title);
		holder.tv_qishu.setText(bean.amount+"愿望币");
		String avatar = (String) SpUtils.getData(ctx, "t_UserPic", "");
		
		return convertView;
		
	}

	/**
	 * Holds the four TextViews, found once when the row is inflated, so each redraw only sets
	 * their text.
	 */
	private class ViewHolder {
		TextView tv_talk_name,tv_time,tv_qishu,tv_times;
		public ViewHolder(View convertView) {
			tv_talk_name = (TextView) convertView.findViewById(R.id.tv_talk_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_times = (TextView) convertView.findViewById(R.id.tv_times);
			tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
		}
	}

	public View.OnClickListener getOnClickListener() {
		return onClicklistener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClicklistener = onClickListener;
	}
	
	
}
