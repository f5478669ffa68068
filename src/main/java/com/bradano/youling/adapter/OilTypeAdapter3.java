/*
 * Row binder for OilPriceModel lists that writes only the model's name into the view with id
 * sortText, the same view id SortAdapter1 and SortAdapter2 use.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilPriceModel;

import java.util.List;

public class OilTypeAdapter3 extends CommontAdapter<OilPriceModel> {

	public OilTypeAdapter3(Context context, List<OilPriceModel> beans,
			int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilPriceModel bean) {
		((TextView) holder.getView(R.id.sortText)).setText(bean.getName());
	}

}
