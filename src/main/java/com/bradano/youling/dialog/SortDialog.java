/*
 * Full-width pop-up list for picking an item. The adapter supplies the rows, and a tap casts the
 * adapter's item to T, passes it to selectItem and dismisses. The back key, or a touch released
 * above or below the root view, closes the window without a selection.
 */
package com.bradano.youling.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.youling.R;
import com.bradano.youling.adapter.CommontAdapter;

public class SortDialog<T> extends PopupWindow {

	private ItemClickListener<T> chooseListener;
	/**
	 * Held as a plain BaseAdapter, so items come back as Object and need the cast in itemListener.
	 */
	private BaseAdapter adapter;

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	public SortDialog(Activity context, CommontAdapter<?> adapter, ItemClickListener<T> chooseListener) {
		super(context);
		this.adapter = adapter;
		this.chooseListener = chooseListener;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// itemListener is assigned by a field initializer, which runs before this constructor
		// body, so it is non-null here.
		listView.setOnItemClickListener(itemListener);
		listView.setAdapter(adapter);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		view.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					SortDialog.this.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		// dismiss when a touch is released above or below the content
		view.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int heightTop = view.getTop();
				int heightBottom = view.getBottom();
				int y = (int) event.getY();

				// Only the vertical position is tested and x is ignored; all touches on the root
				// are consumed.
				if (event.getAction() == MotionEvent.ACTION_UP)
					if (y < heightTop || y > heightBottom) {
						SortDialog.this.dismiss();
					}
				return true;
			}
		});
	}

	private OnItemClickListener itemListener = new OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast is unchecked and erased. An adapter whose items are not T therefore fails
			// only where the listener uses the value as T.
			chooseListener.selectItem((T) adapter.getItem(position));
			SortDialog.this.dismiss();
		}
	};

	public interface ItemClickListener<T> {
		public void selectItem(T t);
	}
}
