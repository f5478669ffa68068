/*
 * Each TypeBean row shows only its name in the view with id type, the same id that OilTypeAdapter
 * and SexAdapter write to.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.TypeBean;

import java.util.List;

public class TypeAdapter extends CommontAdapter <TypeBean> {

	public TypeAdapter(Context context, List<TypeBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}
	@Override
	public void setConvertView(ViewHolder holder, TypeBean bean) {
		((TextView) holder.getView(R.id.type)).setText(bean.getName());
	}

}
