/*
 * Lists oil price entries in item_dialog_list rows, showing only each entry's name, so the user
 * can pick an oil type.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilPriceModel;

import java.util.List;

public class OilTypeAddUseCarRecordAdapter extends
		CommontAdapter<OilPriceModel> {

	public OilTypeAddUseCarRecordAdapter(Context context,
			List<OilPriceModel> beans) {
		super(context, beans, R.layout.item_dialog_list);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilPriceModel bean) {
		// 显示内容
		TextView viewById = holder.getView(R.id.text);
		// Only the name is bound; the price held in the bean is not shown on the row.
		viewById.setText(bean.getName());
	}
}
