/*
 * Collects every HomeTabButton in the layout once, after inflation. Each button's index in that
 * list becomes its id. A click on an unchecked button selects it alone and notifies the listener,
 * while check itself never notifies. After setup no button is checked.
 */
package com.bradano.youling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：子控件中的HomeTabButton按顺序编号0,1,...，同时最多一个选中；
 * 显示附近的首页时没有标签选中，这时点附近会切到地图
 */
public class HomeTabGroup extends LinearLayout {

	private List<HomeTabButton> buttons = new ArrayList<>();
	private OnCheckedChangeListener listener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(HomeTabButton button, boolean checked, int id);
	}

	public HomeTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The search is depth-first in layout order, so buttons nested in inner groups are
		// numbered too.
		findButtons(this);
		for (int i = 0; i < buttons.size(); i++) {
			final int id = i;
			buttons.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click on the tab already checked does nothing and sends no notification.
					if (!buttons.get(id).isChecked()) {
						check(id);
						if (listener != null) {
							listener.onCheckedChanged(buttons.get(id), true, id);
						}
					}
				}
			});
		}
		cleanHomeButtonCheck();
	}

	private void findButtons(View view) {
		if (view instanceof HomeTabButton) {
			buttons.add((HomeTabButton) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findButtons(group.getChildAt(i));
			}
		}
	}

	private void check(int id) {
		for (int i = 0; i < buttons.size(); i++) {
			// Exactly the button at id is selected; an id that matches no index clears them all.
			buttons.get(i).setCheck(i == id);
		}
	}

	public void setOnChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/** 回到首页：清除标签的选中，不通知监听 */
	public void cleanHomeButtonCheck() {
		// No button has index -1, so every button ends up unselected.
		check(-1);
	}
}
