/*
 * Shows car usage records as item_carrecord rows, and lets one record be overwritten in place by
 * id, after which the list is refreshed.
 */
package com.bradano.youling.adapter;

import android.content.Context;

import com.bradano.youling.R;
import com.bradano.youling.bean.CarStatusBean;

import java.util.List;

// 用车记录
public class UseCarRecordAdapter extends CommontAdapter<CarStatusBean.CarUse> {
	public UseCarRecordAdapter(Context context, List<CarStatusBean.CarUse> beans) {
		super(context, beans, R.layout.item_carrecord);
	}

	/**
	 * Walks beans in order and overwrites the first record whose id equals updataId with
	 * CarUse.replace, then calls notifyDataSetChanged. If a record's id is null, the exception it
	 * throws is swallowed and the search ends with no update.
	 */
	public void updata(String updataId, CarStatusBean.CarUse updataCaruse) {
		try {
			for (CarStatusBean.CarUse caruse : beans) {
				if (caruse.getId().equals(updataId)) {
					caruse.replace(updataCaruse);
					notifyDataSetChanged();
					// Stops at the first match, so any later record with the same id is left
					// unchanged.
					break;
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void setConvertView(ViewHolder holder, CarStatusBean.CarUse bean) {
		holder.setText(R.id.time, bean.getTime());
		holder.setText(R.id.price, bean.getOilmn());
		holder.setText(R.id.drivingTravel, "行驶里程:\t" + bean.getPoor() + "公里");
		holder.setText(R.id.totalTravel, "总里程:\t" + bean.getNow_lc() + "公里");
		// The quantity field is shown under the 百公里 label, with an L suffix.
		holder.setText(R.id.aveOilConsumption, "百公里:\t" + bean.getQuantity()
				+ "L");

	}
}
