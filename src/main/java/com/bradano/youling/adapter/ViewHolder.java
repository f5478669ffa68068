/*
 * Inflates a row once, stores itself in the row's tag, and caches child views by id in a
 * SparseArray so later binds skip findViewById. get() is how adapters obtain one: a null
 * convertView creates a new holder, and any other view has its holder read back from its tag.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 一行的控件缓存，保存在行View的tag里，复用时只更新位置
 */
public class ViewHolder {

	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId);
		} else {
			// Every recycled convertView must have come from this class, because the tag is cast
			// without a check.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		return holder;
	}

	View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View view = views.get(id);
		if (view == null) {
			// A missing id is cached as null as well, so the lookup repeats on every call.
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (V) view;
	}

	public void setText(int id, String text) {
		TextView textView = getView(id);
		textView.setText(text);
	}
}
