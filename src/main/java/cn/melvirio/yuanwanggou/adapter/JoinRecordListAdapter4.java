/*
 * Shows list rows from item_xuanyuan. Each row displays the logged-in user's name and avatar, plus
 * two text fields taken from the record at that position. The name and avatar are read from
 * SpUtils under "t_Username" and "t_UserPic" on every getView call, so all rows show the same
 * user. setdata swaps in a new list and redraws.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.SpUtils;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import java.util.List;

public class JoinRecordListAdapter4 extends BaseAdapter {
	private Context ctx;
	private List<Bean> datas;
	private View.OnClickListener onClicklistener;
	public JoinRecordListAdapter4(Context ctx, List<Bean> datas) {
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
		// The holder is created once per inflated row and kept as its tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_xuanyuan, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = datas.get(position);
		
		// An empty string is the default when no name has been stored, so the row then shows no
		// name.
		String nick_name = (String) SpUtils.getData(ctx, "t_Username", "");
		holder.tv_talk_name.setText(nick_name);
		// The view names do not match the content: tv_time shows the record's contents and
		// tv_qishu shows its add_time.
		holder.tv_time.setText(bean.contents);
		holder.tv_qishu.setText(bean.add_time);
		
		String avatar = (String) SpUtils.getData(ctx, "t_UserPic", "");
		// The stored avatar path is appended to a fixed host prefix. If no avatar is stored, only
		// the host prefix is requested.
		AtyUtils.loadImageByUrl(ctx, "http://www.shop.example"+avatar, holder.iv_talk_pg);
		
		return convertView;
		
	}

	private class ViewHolder {
		ImageView iv_talk_pg;
		TextView tv_talk_name,tv_time,tv_qishu;
		public ViewHolder(View convertView) {
			iv_talk_pg = (ImageView) convertView.findViewById(R.id.iv_talk_pg);
			tv_talk_name = (TextView) convertView.findViewById(R.id.tv_talk_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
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
