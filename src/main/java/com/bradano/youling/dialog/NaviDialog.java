/*
 * Shows a full-width pop-up with the given name and two actions, details and gps. Each action
 * reports to the NaviDialogListener and then closes the window. A touch released above the content
 * layout's top edge also dismisses it.
 */
package com.bradano.youling.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.youling.R;

public class NaviDialog extends PopupWindow {

	public NaviDialog(String oilName, Activity context, final NaviDialogListener listener) {
		super(context);
		View mPopView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_oil_gps, null);
		((TextView) mPopView.findViewById(R.id.oilName)).setText(oilName);
		mPopView.findViewById(R.id.goDetails).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, while the pop-up is still showing.
				listener.details();
				NaviDialog.this.dismiss();
			}
		});
		mPopView.findViewById(R.id.goGps).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.gps();
				NaviDialog.this.dismiss();
			}
		});
		setContentView(mPopView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setBackgroundDrawable(null);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// dismiss when a touch is released above the content layout
		mPopView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Read on every touch from the contentLayout child, so the dismiss area is the
				// root's space above that child. Returning true consumes all touches on the root.
				int height = mPopView.findViewById(R.id.contentLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						NaviDialog.this.dismiss();
					}
				}
				return true;
			}
		});
	}

	public static interface NaviDialogListener {
		public void details();

		public void gps();
	}

}
