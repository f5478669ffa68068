/*
 * Row binder for a list of OilTypeModel: each row shows only the model's oil type name, written
 * into the view with id type, and no other field of the model is read.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilTypeModel;

import java.util.List;

public class OilTypeAdapter extends CommontAdapter<OilTypeModel> {

	public OilTypeAdapter(Context context, List<OilTypeModel> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilTypeModel bean) {
		((TextView) holder.getView(R.id.type)).setText(bean.getOiltypename());
	}

}
