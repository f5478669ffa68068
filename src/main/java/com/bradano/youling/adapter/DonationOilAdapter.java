/*
 * Lists AccountModel entries in item_dialog_list rows, showing only each entry's oilname in the
 * row's text view.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.AccountModel;

import java.util.List;

public class DonationOilAdapter extends CommontAdapter<AccountModel> {
	public DonationOilAdapter(Context context, List<AccountModel> beans) {
		super(context, beans, R.layout.item_dialog_list);
	}

	@Override
	public void setConvertView(ViewHolder holder, AccountModel bean) {
		TextView viewById = holder.getView(R.id.text);
		// Each row shows only the name; no other account field is put on screen.
		viewById.setText(bean.getOilname());
	}

}
