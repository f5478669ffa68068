/*
 * Binds each car row's plate number and type. Row inflation, recycling and view lookup come from
 * CommontAdapter and ViewHolder.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.CarModel;

import java.util.List;

/**
 * 车库：车牌号和车型
 */
public class CarListAdapter extends CommontAdapter<CarModel> {

	public CarListAdapter(Context context, List<CarModel> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, CarModel bean) {
		((TextView) holder.getView(R.id.carCode)).setText(bean.getCarcode());
		((TextView) holder.getView(R.id.type)).setText(bean.getType());
	}

}
