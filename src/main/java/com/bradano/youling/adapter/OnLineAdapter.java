/*
 * Binds an Oil into a row with title, address, score (as an AppraiseView fraction and as text) and
 * a remote logo, and wires the row's topup button to open TopUpUI for that same Oil.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.ui.TopUpUI;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.view.AppraiseView;

import java.util.List;

public class OnLineAdapter extends CommontAdapter<Oil> {

	public OnLineAdapter(Context context, List<Oil> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, final Oil bean) {
		((TextView) holder.getView(R.id.name)).setText(bean.getTitle());
		((TextView) holder.getView(R.id.address)).setText(bean.getAddress());
		((AppraiseView) holder.getView(R.id.appraiseView)).setFraction(bean.getScore());
		((TextView) holder.getView(R.id.appraiseText)).setText(bean.getScore()+"分");
		ImageView image = holder.getView(R.id.image);
		BitmapUtil.xUtilImageLoad(mContext, image, bean.getLogo_pic());
		// The listener is replaced on every bind and captures the final bean, so a reused row view
		// always opens the station it currently shows.
		holder.getView(R.id.topup).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,TopUpUI.class);
						// The Oil travels as an Intent extra, so it must be Serializable or
						// Parcelable for this putExtra overload to compile.
						intent.putExtra("oil", bean);
						mContext.startActivity(intent);
					}
				});
	}

}
