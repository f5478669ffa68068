/*
 * Shows one money top-up record from a TopUPBean: oil name, the amounts value after a label, tab
 * and currency sign, and the add time, using the same view ids as RechargeLitreAdapter.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.TopUPBean;

import java.util.List;

public class RechargeMoneyAdapter extends CommontAdapter<TopUPBean> {

	public RechargeMoneyAdapter(Context context, List<TopUPBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, TopUPBean bean) {
		((TextView) holder.getView(R.id.oilName)).setText(bean.getOilname());
		((TextView) holder.getView(R.id.amount)).setText("充值金额:\t¥"+bean.getAmounts());
		((TextView) holder.getView(R.id.time)).setText(bean.getAddTime());
	}

}
