/*
 * Lists GunListBean entries in item_dialog_list rows, showing only each entry's name in the row's
 * text view.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.GunListBean;

import java.util.List;

public class GunListAdapter extends CommontAdapter<GunListBean> {
	public GunListAdapter(Context context, List<GunListBean> beans) {
		super(context, beans, R.layout.item_dialog_list);
	}

	@Override
	public void setConvertView(ViewHolder holder, GunListBean bean) {
		// 显示内容
		TextView viewById = holder.getView(R.id.text);
		// A null name reaches setText unchanged.
		viewById.setText(bean.getName());
	}

}
