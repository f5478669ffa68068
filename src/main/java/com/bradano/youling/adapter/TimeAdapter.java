/*
 * Each DateBean row shows only the bean's name, written into the view with id textYear; no other
 * field of the bean is read.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.DateBean;

import java.util.List;

public class TimeAdapter extends CommontAdapter <DateBean> {

	public TimeAdapter(Context context, List<DateBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}
	@Override
	public void setConvertView(ViewHolder holder, DateBean bean) {
		((TextView) holder.getView(R.id.textYear)).setText(bean.getName());
	}

}
