/*
 * Fills each account row with the station name and two multi-line summaries, one for money and one
 * for litres, both built by getBalanceText from the row's balance lists.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.AccountModel;

import java.util.List;

/**
 * 我的账户：每个油站一行，显示余额和升数，一个油品一行
 */
public class AccountAdapter extends CommontAdapter<AccountModel> {

	public AccountAdapter(Context context, List<AccountModel> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, AccountModel bean) {
		((TextView) holder.getView(R.id.name)).setText(bean.getOilname());
		((TextView) holder.getView(R.id.money)).setText(getBalanceText(bean.getMn(), "余额", "¥", ""));
		((TextView) holder.getView(R.id.oil)).setText(getBalanceText(bean.getOil(), "升数", "", "L"));
	}

	// 例："余额:\n92#:\t¥100"，没有数据时显示"余额:\t无"
	private String getBalanceText(List<AccountModel.BalanceBean> balances, String hint, String prefix,
			String unit) {
		// A null list and an empty list both give the single-line fallback.
		if (balances == null || balances.size() == 0) {
			return hint + ":\t无";
		}
		StringBuilder text = new StringBuilder(hint + ":");
		for (AccountModel.BalanceBean balance : balances) {
			// Each balance adds one line; with prefix "", unit "L" and one balance of type 95# and
			// stock 30, the result is "升数:\n95#:\t30L".
			text.append("\n" + balance.getOiltype() + ":\t" + prefix + balance.getOilstock() + unit);
		}
		return text.toString();
	}

}
