/*
 * Shows one consumption record from a UseBean: add time, the user's mobile, oil name, one line
 * joining oil type name, quantity and a litre unit with tabs, and the spent amount after a label
 * and currency sign, each in its own TextView.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.UseBean;

import java.util.List;

public class UseAdapter extends CommontAdapter<UseBean> {

	public UseAdapter(Context context, List<UseBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, UseBean bean) {
		((TextView) holder.getView(R.id.time)).setText(bean.getAddTime());
		((TextView) holder.getView(R.id.useName)).setText(bean.getMobile());
		((TextView) holder.getView(R.id.oilName)).setText(bean.getOilname());
		((TextView) holder.getView(R.id.oilTypeNum)).setText(bean.getOilTypeName()+":\t"+bean.getQuantity()+"\t升");
		((TextView) holder.getView(R.id.price)).setText("消费金额:\t\t¥"+bean.getAmounts());
	}

}
