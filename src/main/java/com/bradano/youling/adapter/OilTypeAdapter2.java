/*
 * Row binder for OilPriceModel lists that shows only the model's name in the view with id type,
 * unlike SortAdapter1, which adds the listed price.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilPriceModel;

import java.util.List;

public class OilTypeAdapter2 extends CommontAdapter<OilPriceModel> {

	public OilTypeAdapter2(Context context, List<OilPriceModel> beans,
			int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilPriceModel bean) {
		((TextView) holder.getView(R.id.type)).setText(bean.getName());
	}

}
