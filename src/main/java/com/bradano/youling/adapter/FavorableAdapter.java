/*
 * Binds promotion rows: loads the item picture through BitmapUtil, sets the product and station
 * names, prefixes both prices with a yuan sign and strikes through the market price.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.CommonUtil;

import java.util.List;

/**
 * 优惠活动：图片、商品名、油站名、活动价和划线的市场价
 */
public class FavorableAdapter extends CommontAdapter<FavorableBean> {

	public FavorableAdapter(Context context, List<FavorableBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, FavorableBean bean) {
		ImageView image = holder.getView(R.id.image);
		BitmapUtil.xUtilImageLoad(mContext, image, bean.getPic());
		((TextView) holder.getView(R.id.name)).setText(bean.getName());
		((TextView) holder.getView(R.id.oilName)).setText(bean.getOilName());
		((TextView) holder.getView(R.id.price)).setText("¥" + bean.getPriceProm());
		TextView marketPrice = holder.getView(R.id.marketPrice);
		marketPrice.setText("¥" + bean.getPriceMarket());
		// Applied each time the row is bound; for example, a market price of 7.2 shows as a
		// struck-through "¥7.2".
		CommonUtil.textLineStrike(marketPrice);
	}

}
