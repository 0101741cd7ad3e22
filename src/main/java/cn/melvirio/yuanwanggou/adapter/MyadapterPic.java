/*
 * Shows a list of pictures from relative paths, each loaded from the fixed host. Tapping a picture
 * opens ShowBigImageListActivity with the list of full URLs as a JSON string and the tapped index
 * as the starting page.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.melvirio.yuanwanggou.R;
import cn.melvirio.yuanwanggou.utils.AtyUtils;
import cn.melvirio.yuanwanggou.weidgt.MyImageView;

import com.alibaba.fastjson.JSON;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyadapterPic extends BaseAdapter {

	Context context;
	List<String> fenlei;

	public MyadapterPic(Context context, List<String> fenlei) {
		this.context = context;
		this.fenlei = fenlei;
	}

	@Override
	public int getCount() {
		return fenlei.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path; callers wanting the path read fenlei.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pic, null);
			holder = new ViewHolder();
			holder.pic = (MyImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is rebuilt on each bind so its captured position matches the row now shown,
		// not the row this view held before.
		holder.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Full URLs are built at click time from fenlei's current contents, in the same
				// order, so index position points at the tapped picture.
				List<String> fenleis = new ArrayList<String>();
				for (int i = 0; i < fenlei.size(); i++) {
					fenleis.add("http://www.mall.example"+fenlei.get(i));
				}

				context.startActivity(new Intent(context,ShowBigImageListActivity.class).putExtra("page",position).putExtra("ImageList", JSON.toJSONString(fenleis)));
			}
		});
		AtyUtils.loadImageByUrl(context,"http://www.mall.example"+fenlei.get(position),holder.pic);
		return convertView;
	}

	public static class ViewHolder {
		public MyImageView pic;
	}

}
