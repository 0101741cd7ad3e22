/*
 * Binds a list of `Bean` products to rows of `item_menu_product_list`, each showing an image
 * loaded from a fixed host plus `img_url`, the title, the total and remaining counts, and a
 * progress bar of the used amount. `setdata` swaps in a new list and asks the view to redraw.
 * `getItem` always returns null and `getItemId` always returns 0, so row data is reached through
 * the public `list`.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.utils.AtyUtils;

import java.util.List;

public class AdapterFirst2 extends BaseAdapter {
	public Context context;
	/**
	 * `getCount` calls `size()` on this, so it must not be null.
	 */
	public List<Bean> list;

	public AdapterFirst2(Context context, List<Bean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setdata(List<Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// Inflates and tags a holder only for new rows; recycled rows reuse their cached views.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_menu_product_list,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bean bean = list.get(position);
		String pic = "http://www.shop.example" + bean.img_url;
		AtyUtils.loadImageByUrl(context, pic, holder.iv_menu_product_list);
		holder.tv_menu_product_list_title.setText(bean.title);
			holder.tv_menu_product_list_need.setText("总需："
					+ bean.total_times + "折扣值");
			holder.goods_low.setText(bean.remain_times + "折扣值到0.1折");

		try {
			// If only one of the two counts is set, `parseInt` of the other throws and the catch
			// below handles it. With a total of "100" and remaining "30", max is 100 and progress
			// is 70.
			if (!TextUtils.isEmpty(bean.total_times) || !TextUtils.isEmpty(bean.remain_times)) {
				holder.pb_progressbar.setMax(Integer
						.parseInt(bean.total_times));
				int progress = Integer.parseInt(bean.total_times, 10)
						- Integer.parseInt(bean.remain_times, 10);
				holder.pb_progressbar.setProgress(progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as a non-numeric count, resets the bar to 0 of 0.
			holder.pb_progressbar.setMax(0);
			holder.pb_progressbar.setProgress(0);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so scrolling skips repeated `findViewById` calls; the bar's id
	 * is `pb_progressbars`.
	 */
	class ViewHolder {
		ImageView iv_menu_product_list;
		TextView tv_menu_product_list_title;
		TextView tv_menu_product_list_need;
		TextView  goods_low;
		ProgressBar pb_progressbar;
		public ViewHolder(View view) {
			iv_menu_product_list = (ImageView) view
					.findViewById(R.id.iv_menu_product_list);
			tv_menu_product_list_title = (TextView) view
					.findViewById(R.id.tv_menu_product_list_title);
			tv_menu_product_list_need = (TextView) view
					.findViewById(R.id.tv_menu_product_list_need);
			goods_low=(TextView) view.findViewById(R.id.goods_low);
			pb_progressbar  = (ProgressBar) view
					.findViewById(R.id.pb_progressbars);
		}
	}
}
