/*
 * Shows OilPriceModel names as sort options; every row after the first also gets the listed price
 * per litre, so a row named X priced 7.5 reads "X(标价 ¥ 7.5 /L)" while row 0 shows only its name.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilPriceModel;

import java.util.List;

public class SortAdapter1 extends CommontAdapter<OilPriceModel> {

	public SortAdapter1(Context context, List<OilPriceModel> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilPriceModel bean) {
		String text = bean.getName();
		if (holder.getPosition() != 0) {
			text = text+"(标价 ¥ "+bean.getPrice()+" /L)";
		}
		((TextView) holder.getView(R.id.sortText)).setText(text);
	}

}
