/*
 * Fills one price row per PriceListBean, showing the name and two labelled prices.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.PriceListBean;

import java.util.List;

public class DetailsPriceAdapter extends CommontAdapter<PriceListBean> {

	/**
	 * The caller picks the row layout, and setConvertView looks up typeName, marketPrice and
	 * shopPrice in it.
	 */
	public DetailsPriceAdapter(Context context, List<PriceListBean> beans, int itemViewId) {
		super(context, beans, itemViewId);
	}

	@Override
	public void setConvertView(ViewHolder holder, PriceListBean bean) {
		TextView viewById = holder.getView(R.id.typeName);
		viewById.setText(bean.getName());
		TextView MarketPriceView = holder.getView(R.id.marketPrice);
		// The price string is put between the label and the 元 unit, so "7.5" shows as 零售价7.5元; a
		// null value would appear as "null", as string concatenation does.
		MarketPriceView.setText("零售价" + bean.getMarketPrice() + "元");
		TextView OilPirceView = holder.getView(R.id.shopPrice);
		// Reads the value through getOilPirce, which keeps the bean's own spelling.
		OilPirceView.setText("油机价" + bean.getOilPirce() + "元");
	}
}
