/*
 * Binds a review row with the reviewer's name, text and time, a rating shown in an AppraiseView3,
 * and a picture loaded through BitmapUtil.loadImage.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.ReviewBean;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.view.AppraiseView3;

import java.util.List;

public class ReviewAdapter extends CommontAdapter<ReviewBean> {

	public ReviewAdapter(Context context, List<ReviewBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, ReviewBean bean) {
		ImageView image = holder.getView(R.id.image);
		((TextView) holder.getView(R.id.name)).setText(bean.getUserName());
		((TextView) holder.getView(R.id.content)).setText(bean.getContent());
		((TextView) holder.getView(R.id.time)).setText(bean.getAddTime());
		AppraiseView3 reviewView = holder.getView(R.id.review);
		// The first score string is parsed before the picture load starts, so a null or
		// non-numeric score throws and the image for that row is never requested.
		reviewView.setFraction(Integer.parseInt(bean.getScore_1()));
		BitmapUtil.loadImage(bean.getPic(), image);
	}

}
