/*
 * Shows each CarModel as a row built from item_pop_match, with only the car's carcode written into
 * the row's text view.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.CarModel;

import java.util.List;

public class ChooseCarAdapter extends CommontAdapter<CarModel> {
	public ChooseCarAdapter(Context context, List<CarModel> beans) {
		super(context, beans, R.layout.item_pop_match);
	}

	@Override
	public void setConvertView(ViewHolder holder, CarModel bean) {
		TextView viewById = holder.getView(R.id.text);
		// A null carcode reaches setText as is, with no placeholder text.
		viewById.setText(bean.getCarcode());
	}
}
