/*
 * Lists sub-accounts, numbering each row from its holder position plus one, so position 0 reads as
 * sub-account 1, and showing employee name and mobile separated by a colon and two tabs.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.SonAccountModel;

import java.util.List;

public class SonAccountAdapter extends CommontAdapter<SonAccountModel> {

	public SonAccountAdapter(Context context, List<SonAccountModel> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, SonAccountModel bean) {
		((TextView) holder.getView(R.id.hint)).setText("子账号"+(holder.getPosition()+1));
		((TextView) holder.getView(R.id.account)).setText(bean.getEmployeeName()+":\t\t"+bean.getMobile());
	}

}
