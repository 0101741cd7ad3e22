/*
 * Caches the child views of one list row, keyed by view id, and stores itself as the row's tag.
 * This lets a recycled row be bound again without repeating findViewById.
 */
package cn.melvirio.yuanwanggou.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项的ViewHolder，缓存findViewById的结果
 */
public class ZmHolder {
	private View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	public ZmHolder(View convertView) {
		this.convertView = convertView;
		// Adapters find the holder again through this tag when the row is recycled.
		convertView.setTag(this);
	}

	public View getView(int viewId) {
		// The first lookup of an id uses findViewById and caches the result; later lookups come
		// from the cache.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ZmHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		// Returns the holder so several setText calls can be chained.
		return this;
	}
}
