/*
 * Each list item is already a String and is written as is into the view with id type.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;

import java.util.List;

public class SexAdapter extends CommontAdapter <String> {

	public SexAdapter(Context context, List<String> beans, int layoutId) {
		super(context, beans, layoutId);
	}
	@Override
	public void setConvertView(ViewHolder holder, String bean) {
		((TextView) holder.getView(R.id.type)).setText(bean);
	}

}
