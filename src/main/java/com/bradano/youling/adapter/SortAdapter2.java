/*
 * Binds a Sort2Model row by copying its name into the sortText view, the same view id written by
 * SortAdapter1 and OilTypeAdapter3.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.Sort2Model;

import java.util.List;

public class SortAdapter2 extends CommontAdapter<Sort2Model> {

	public SortAdapter2(Context context, List<Sort2Model> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, Sort2Model bean) {
		((TextView) holder.getView(R.id.sortText)).setText(bean.getName());
	}

}
