/*
 * Fills a push message row with the message title, the time it was added and its notes as body
 * text, reading nothing else from PushMessageBean.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.PushMessageBean;

import java.util.List;

public class PushMessageAdapter extends CommontAdapter<PushMessageBean> {

	public PushMessageAdapter(Context context, List<PushMessageBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, PushMessageBean bean) {
		((TextView) holder.getView(R.id.title)).setText(bean.getTitle());
		((TextView) holder.getView(R.id.time)).setText(bean.getAddTime());
		((TextView) holder.getView(R.id.content)).setText(bean.getNotes());
	}

}
