/** Part of the SwipeMenuListView stand-in: one row, the app's row view with its menu laid out to its right; scrolling the row reveals the menu. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeRow extends ViewGroup {
	final SwipeMenu menu;
	final int menuWidth;
	int position;
	private View content;
	private final LinearLayout menuView;

	SwipeRow(Context context, View content, SwipeMenu menu, final SwipeMenuListView list) {
		super(context);
		this.menu = menu;
		this.menuWidth = menu.getWidth();
		this.content = content;
		addView(content);
		menuView = new LinearLayout(context);
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setText(item.title);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			view.setTextColor(item.titleColor);
			if (item.backgroundResId != 0) {
				view.setBackgroundResource(item.backgroundResId);
			}
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list.menuItemClicked(SwipeRow.this, index);
				}
			});
			// Not focusable, so the ListView still takes taps on the row as item clicks.
			view.setFocusable(false);
			menuView.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		addView(menuView);
	}

	View getContent() {
		return content;
	}

	void setContent(View newContent) {
		removeView(content);
		content = newContent;
		addView(content, 0);
	}

	void setOpen(boolean open) {
		scrollTo(open ? menuWidth : 0, 0);
	}

	/** Shows the menu by the given number of pixels (0 to the menu's width). */
	void setReveal(int pixels) {
		scrollTo(Math.max(0, Math.min(menuWidth, pixels)), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? content.getMeasuredWidth()
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = content.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		content.layout(0, 0, width, b - t);
		menuView.layout(width, 0, width + menuWidth, b - t);
	}
}
