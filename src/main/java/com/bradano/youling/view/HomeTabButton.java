/*
 * The checked state is the view's selected state, so state_selected selectors in its drawables and
 * colors follow it.
 */
package com.bradano.youling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可选中的按钮：选中状态用selected表示，颜色和图片可按state_selected变化
 */
public class HomeTabButton extends TextView {

	public HomeTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return isSelected();
	}

	public void setCheck(boolean check) {
		setSelected(check);
	}
}
