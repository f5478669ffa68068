/** Stand-in for SwipeMenuListView's SwipeMenuItem: a titled button of a row's menu. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;

public class SwipeMenuItem {
	int backgroundResId;
	String title;
	int titleSize = 14;
	int titleColor = Color.BLACK;
	int width;

	public SwipeMenuItem(Context context) {
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		backgroundResId = resId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	/** A colour value, not a resource. */
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** In pixels. */
	public void setWidth(int width) {
		this.width = width;
	}
}
