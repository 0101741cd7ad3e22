/*
 * Binds a list of comment beans to item_pinglun rows, one row per bean, for display in an Android
 * list. The adapter holds the caller's list by reference; getCount reads its size, getView reads
 * one element per position, and setdata replaces the reference and triggers a redraw. Row views
 * are found once and kept in a ViewHolder set as the row's tag, so recycled rows reuse them. Each
 * row gets an avatar loaded from a URL built on the bean's avatar path, the name, time, period
 * (taken from period_id), text and a picture grid.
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
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.NoScrollGridView;

import java.util.List;

/** 
 * 类说明 评论列表的adapter
 */
public class PinglunAdapter2 extends BaseAdapter {
	public int size;
	public Context context;
	List<Bean> talkBeans;

	public PinglunAdapter2(Context context, List<Bean> beans) {
		this.context = context;
		this.talkBeans = beans;
	}
	/**
	 * Stores the new list by reference and redraws; the adapter reads that list directly from then
	 * on.
	 */
	public void setdata(List<Bean> beans){
		talkBeans= beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// talkBeans must be non-null, because its size is returned as the row count.
		return talkBeans.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Without a view to recycle, the row is inflated and its holder saved as the tag; a
		// recycled row supplies its holder through getTag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pinglun, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = talkBeans.get(position);
		// The image URL is the fixed host prefix followed by the bean's avatar path.
		AtyUtils.loadImageByUrl(context, "http://www.mall.example" + bean.avatar, holder.iv_talk_pg);
		holder.tv_talk_name.setText(bean.nick_name);
		holder.tv_time.setText(bean.add_time);
		holder.tv_qishu.setText("商品期数：" + bean.period_id);
		holder.tv_count.setText(bean.contents);
		// imgList must be non-null. An empty list clears the grid, so a recycled row drops the
		// pictures of its previous comment.
		if (bean.imgList.size()>0) {
			// Building a fresh MyadapterPic per bind keeps the grid tied to this bean's pictures.
			MyadapterPic adapter = new MyadapterPic(context,bean.imgList);
			holder.list_talk.setAdapter(adapter);
		} else {
			holder.list_talk.setAdapter(null);
		}
		return convertView;
	}
	/**
	 * Caches the row's child views so each is found only when the row is first inflated.
	 */
	class ViewHolder {
		public ImageView iv_talk_pg;// 头像
		public TextView tv_talk_name;// 名字
		public TextView tv_time;// 时间
		public TextView tv_qishu;// 期数
		public TextView tv_count;// 详情
		public NoScrollGridView list_talk;// 上传的图片

		public ViewHolder(View convertView) {
			iv_talk_pg = (ImageView) convertView.findViewById(R.id.iv_talk_pg);
			tv_talk_name = (TextView) convertView
					.findViewById(R.id.tv_talk_name);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			list_talk = (NoScrollGridView) convertView.findViewById(R.id.gv_botem);
		}
	}
}
