/*
 * Binds each fuel row's name and its price, formatted as "¥ <price> /L"; for example, price "7.25"
 * shows as "¥ 7.25 /L". The price string is shown as received, with no rounding.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilPriceModel;

import java.util.List;

/**
 * 今日油价：油品名和每升价格
 */
public class OilPriceAdapter extends CommontAdapter<OilPriceModel> {

	public OilPriceAdapter(Context context, List<OilPriceModel> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilPriceModel bean) {
		((TextView) holder.getView(R.id.name)).setText(bean.getName());
		((TextView) holder.getView(R.id.price)).setText("¥ " + bean.getPrice() + " /L");
	}

}
