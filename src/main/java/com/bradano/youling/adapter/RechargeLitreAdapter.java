/*
 * Shows one top-up record measured in litres from a TopUPBean: the oil name, the quantity after a
 * label and tab with a litre unit appended, and the time it was added.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.TopUPBean;

import java.util.List;

public class RechargeLitreAdapter extends CommontAdapter<TopUPBean> {

	public RechargeLitreAdapter(Context context, List<TopUPBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, TopUPBean bean) {
		((TextView) holder.getView(R.id.oilName)).setText(bean.getOilname());
		((TextView) holder.getView(R.id.amount)).setText("充值数量:\t"+bean.getQuantity()+"升");
		((TextView) holder.getView(R.id.time)).setText(bean.getAddTime());
	}

}
