/** Part of the SwipeMenuListView stand-in: wraps the app's adapter so that each row is a SwipeRow around the app's row view. */
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the app's adapter; unlike the library's adapter, it can hand back a reused row that is
 * still open.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
	private final ListAdapter adapter;
	private final SwipeMenuListView list;

	SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView list) {
		this.adapter = adapter;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeRow row;
		if (convertView instanceof SwipeRow) {
			row = (SwipeRow) convertView;
			View content = adapter.getView(position, row.getContent(), parent);
			// If the wrapped adapter returns a new view instead of refilling the old one, that
			// view replaces the row's content; the library ignores such a view.
			if (content != row.getContent()) {
				row.setContent(content);
			}
		} else {
			View content = adapter.getView(position, null, parent);
			row = new SwipeRow(parent.getContext(), content, list.newMenu(), list);
		}
		row.position = position;
		// The library closes every reused row; here a row that shows the open position stays open.
		row.setOpen(position == list.openPosition);
		return row;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}
}
