/*
 * Shows a plain AlertDialog list backed by an OilTypeAdapter. Tapping a row hands that row's
 * OilTypeModel to switchOilType and closes the dialog.
 */
package com.bradano.youling.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradano.youling.adapter.OilTypeAdapter;
import com.bradano.youling.bean.OilTypeModel;

public class OilTypeDialog {
	public static void show(Context context, final OilTypeAdapter oilTypeAdapter, final SwitchListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(oilTypeAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// position is the tapped row's index in the adapter, so getItem returns the model
				// shown in that row.
				listener.switchOilType(oilTypeAdapter.getItem(position));
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public interface SwitchListener {
		public void switchOilType(OilTypeModel oilType);
	}
}
