/*
 * Fills donation record rows, and one flag set at construction chooses whether each row shows the
 * other side as the recipient or as the sender.
 */
package com.bradano.youling.adapter;

import android.content.Context;

import com.bradano.youling.R;
import com.bradano.youling.bean.DonationRecordBean;

import java.util.List;

public class DonationRecordAdapter extends CommontAdapter<DonationRecordBean> {
	/**
	 * Fixed for the adapter's life, and read on every bind to pick the to-side or the from-side of
	 * each record.
	 */
	private final boolean initiative;

	public DonationRecordAdapter(boolean initiative/* 是否主动 */, Context context, List<DonationRecordBean> beans) {
		super(context, beans, R.layout.item_donation_record);
		this.initiative = initiative;
	}

	@Override
	public void setConvertView(ViewHolder holder, DonationRecordBean bean) {
		holder.setText(R.id.oilName, bean.getRealName());
		// When initiative is true the label is 受赠人 with toName; when false it is 赠送人 with
		// fromName.
		holder.setText(R.id.person, (initiative ? "受赠人:" : "赠送人:")
				+ (initiative ? /* 是否主动 */bean.getToName() : bean.getFromName()));
		// The same flag picks toMobile or fromMobile, so name and phone always come from the same
		// side.
		holder.setText(R.id.phone, "手机号:"
				+ (initiative ? /* 是否主动 */bean.getToMobile() : bean.getFromMobile()));
		holder.setText(R.id.oilType, "油品:" + bean.getName());
		// The quantity is followed by L, so "10" shows as 数量:10L.
		holder.setText(R.id.oilNum, "数量:" + bean.getQuantity() + "L");
		holder.setText(R.id.time, bean.getAddTime());
	}

}
