/*
 * Fills one station row from an OilStationBean: name and address as text, the score shown both as
 * an AppraiseView fraction and as a label, and a picture loaded through BitmapUtil.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.OilStationBean;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.view.AppraiseView;

import java.util.List;

public class OilStationAdapter extends CommontAdapter<OilStationBean> {

	public OilStationAdapter(Context context, List<OilStationBean> beans,
			int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, OilStationBean bean) {
		((TextView) holder.getView(R.id.name)).setText(bean.getRealname());
		((TextView) holder.getView(R.id.address)).setText(bean.getAddress());
		// The score arrives as a string and is parsed once, so the view and the label show the
		// same number; a null or non-numeric score makes Integer.parseInt throw.
		int fraction = Integer.parseInt(bean.getScore());
		((AppraiseView) holder.getView(R.id.appraiseView)).setFraction(fraction);
		((TextView) holder.getView(R.id.appraiseText)).setText(fraction+"分");
		ImageView image = holder.getView(R.id.image);
		BitmapUtil.xUtilImageLoad(mContext, image, bean.getPic());
	}

}
