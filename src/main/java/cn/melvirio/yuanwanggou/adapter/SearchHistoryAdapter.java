/*
 * Lists search history strings, one TextView row for each entry. A recycled row is reused and only
 * its text is set again.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.R;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryAdapter extends BaseAdapter {
	public Context context;
	public List<String> list;

	public SearchHistoryAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, or this throws.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the row position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Only new rows are inflated; a recycled row keeps its layout and just gets new text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_textview, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText(list.get(position));
		return convertView;
	}
}
