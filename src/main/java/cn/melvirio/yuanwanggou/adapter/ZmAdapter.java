/*
 * Generic list adapter. A subclass provides the row layout, either through the constructor or by
 * overriding setLayout, and fills each row in init using a ZmHolder that caches view lookups.
 * getView inflates a row only when none is recycled, then always calls init with the item and its
 * position.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出布局并在init中绑定数据
 */
public abstract class ZmAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> list;
	private int layoutId;

	public ZmAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
	}

	public ZmAdapter(Context context, List<T> list, int layoutId) {
		this(context, list);
		this.layoutId = layoutId;
	}

	/**
	 * Overridable: with the two-argument constructor layoutId stays 0, so a subclass must override
	 * this to give a real layout.
	 */
	public int setLayout() {
		return layoutId;
	}

	/**
	 * Does not redraw on its own; callers must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZmHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies its layout params to the row without attaching
			// the row.
			convertView = LayoutInflater.from(mContext).inflate(setLayout(), parent, false);
			// The ZmHolder constructor stores itself as the view's tag, which the else branch
			// later reads back.
			holder = new ZmHolder(convertView);
		} else {
			holder = (ZmHolder) convertView.getTag();
		}
		init(holder, getItem(position), position);
		return convertView;
	}

	public abstract void init(ZmHolder zmHolder, T t, int position);
}
