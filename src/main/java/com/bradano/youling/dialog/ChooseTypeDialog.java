/*
 * Shows a focusable pop-up list built from a CommontAdapter and reports the tapped item to a
 * caller-supplied listener. The constructor inflates the list layout, wires the item listener and
 * adapter, and installs handlers so the back key or a touch released outside the content closes
 * the window. A tap passes adapter.getItem(position) to chooseOilType and then dismisses, so each
 * selection closes the pop-up.
 */
package com.bradano.youling.dialog;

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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.youling.R;
import com.bradano.youling.adapter.CommontAdapter;

public class ChooseTypeDialog<T> extends PopupWindow {

	private CommontAdapter<T> adapter;
	private ItemClickListener<T> chooseListener;

	public ChooseTypeDialog(Activity context, CommontAdapter<T> adapter, ItemClickListener<T> chooseListener) {
		this.chooseListener = chooseListener;
		this.adapter = adapter;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// itemListener is set by a field initializer, which runs before this constructor body, so
		// it is already non-null when registered here.
		listView.setOnItemClickListener(itemListener);
		listView.setAdapter(adapter);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		view.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the back key is consumed; any other key returns false and passes on.
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ChooseTypeDialog.this.dismiss();
					flag = true;
				}
				return flag;
			}
		});

		// dismiss when a touch is released outside the content bounds
		view.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int YTop = view.getTop();
				int YBottom = view.getBottom();
				int XLeft = view.getLeft();
				int XRight = view.getRight();
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Only ACTION_UP is tested, but returning true consumes every touch on the root
				// view, including down and move events.
				if (event.getAction() == MotionEvent.ACTION_UP)
					if ((x < XLeft) || (x > XRight) || (y < YTop) || (y > YBottom)) {
						ChooseTypeDialog.this.dismiss();
					}
				return true;
			}
		});
	}

	private OnItemClickListener itemListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			chooseListener.chooseOilType(adapter.getItem(position));
			ChooseTypeDialog.this.dismiss();
		}
	};

	public interface ItemClickListener<T> {
		public void chooseOilType(T oilType);
	}
}
