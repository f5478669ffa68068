/*
 * getView asks ViewHolder for a recycled or newly inflated row of layoutId, then passes it,
 * together with the item at that position, to the subclass's setConvertView. Subclasses only bind
 * data. The backing list is held by reference, so code that changes it must call
 * notifyDataSetChanged.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表通用适配器：每行用layoutId填充一次，控件由ViewHolder缓存，子类在setConvertView里填数据
 */
public abstract class CommontAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> beans;
	private int layoutId;

	public CommontAdapter(Context context, List<T> beans, int layoutId) {
		this.mContext = context;
		this.beans = beans;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still needs a non-null list.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public T getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		setConvertView(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void setConvertView(ViewHolder holder, T bean);
}
