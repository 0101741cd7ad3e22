/*
 * Shows the newest listed goods as rows with a picture and a title, one Bean per row. Rows are
 * recycled through a ViewHolder stored in the view's tag, and setdata swaps in a new list and
 * redraws.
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

import java.util.List;

/**
 * 首页最新上架
 */
public class AdapterFirst1 extends BaseAdapter {
	public Context context;
	public List<Bean> list;

	public AdapterFirst1(Context context, List<Bean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference and asks the list view to redraw with it.
	 */
	public void setdata(List<Bean> list) {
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
		// Only new rows are inflated and given a holder; recycled rows reuse the holder found in
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_goods, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = list.get(position);
		// img_url is appended to a fixed host with no slash between, so it needs a leading slash:
		// "/a.jpg" gives the host followed by "/a.jpg".
		AtyUtils.loadImageByUrl(context, "http://www.shop-server.example" + bean.img_url, holder.iv_goods_img);
		holder.tv_goods_title.setText(bean.title);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_goods_img;
		TextView tv_goods_title;

		public ViewHolder(View view) {
			iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
			tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
		}
	}
}
