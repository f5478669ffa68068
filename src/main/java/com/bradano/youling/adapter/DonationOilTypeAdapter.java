/*
 * Shows each balance entry of an account as a row in item_dialog_list, with its oil type and
 * either its stock or a frozen note.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.AccountModel;

import java.util.List;

public class DonationOilTypeAdapter extends CommontAdapter<AccountModel.BalanceBean> {
	public DonationOilTypeAdapter(Context context, List<AccountModel.BalanceBean> beans) {
		super(context, beans, R.layout.item_dialog_list);
	}

	@Override
	public void setConvertView(ViewHolder holder, AccountModel.BalanceBean bean) {
		// 显示内容
		TextView viewById = holder.getView(R.id.text);
		// Only an isZz of exactly "1" shows the stock: a type "X" with stock "20" becomes
		// X(剩余:20L). Any other value, null included, appends (已被冻结) instead.
		viewById.setText(bean.getOiltype()
				+ (("1".equals(bean.getIsZz())) ? "(剩余:" + bean.getOilstock() + "L)" : "(已被冻结)"));

	}

}
