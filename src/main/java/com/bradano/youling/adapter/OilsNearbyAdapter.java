/*
 * Binds a nearby Oil into a row with title, address and an image chosen by the isFavorable flag;
 * the two drawables are fetched once in the constructor and shared by every row.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.utils.BitmapUtil;

import java.util.List;

public class OilsNearbyAdapter extends CommontAdapter<Oil> {
	private Drawable oil1;
	private Drawable oil2;
	public OilsNearbyAdapter(Context context, List<Oil> beans, int layoutId) {
		super(context, beans, layoutId);
		// Loading both drawables here rather than in setConvertView avoids a resource lookup each
		// time a row is bound.
		oil1 = context.getResources().getDrawable(R.drawable.oil1);
		oil2 = context.getResources().getDrawable(R.drawable.oillogo);
	}

	@Override
	public void setConvertView(ViewHolder holder, Oil bean) {
		((TextView) holder.getView(R.id.name)).setText(bean.getTitle());
		((TextView) holder.getView(R.id.address)).setText(bean.getAddress());
		
		ImageView image = holder.getView(R.id.image);
		// With flag 1 the oil1 drawable is set first and the remote logo load is then started on
		// the same view; any other value shows the oillogo drawable only, and both branches
		// replace whatever image the view held before.
		if (bean.getIsFavorable() == 1) {
			image.setImageDrawable(oil1);
			BitmapUtil.xUtilImageLoad(mContext, image, bean.getLogo_pic());
		}else{
			image.setImageDrawable(oil2);
		}
	}

}
