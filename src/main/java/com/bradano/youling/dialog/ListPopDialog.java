/*
 * A popup window that lists an adapter's items. A tap passes the tapped item to the ChooseListener
 * and then dismisses the popup.
 */
package com.bradano.youling.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.youling.R;
import com.bradano.youling.adapter.CommontAdapter;
import com.bradano.youling.inter.ChooseListener;

/**
 * 下拉列表，点中一项后回调该项并关闭
 */
public class ListPopDialog extends PopupWindow {

	@SuppressLint("InflateParams")
	public <T> ListPopDialog(Activity context, final CommontAdapter<T> adapter, final ChooseListener<T> listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The listener runs before dismiss, so it gets the item while the popup is still
				// showing. Position indexes the same adapter the list displays.
				listener.choose(adapter.getItem(position));
				ListPopDialog.this.dismiss();
			}
		});
		setContentView(view);
		// Sizes the popup to its content in both directions.
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes back-key presses, which together with the background set
		// below lets it close.
		setFocusable(true);
		// 有背景时返回键和点外面才能关闭
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}
}
