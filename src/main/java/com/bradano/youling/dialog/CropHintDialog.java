/*
 * Shows a two-item choice list with a cancel button and forwards the pick to a BtnListener.
 */
package com.bradano.youling.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 选择头像来源：拍照或相册
 */
public class CropHintDialog {

	public static void showDialog(Activity context, final BtnListener listener) {
		new AlertDialog.Builder(context)
				.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the first item, camera; any other index, here only 1, goes to
						// the album through imageStore.
						if (which == 0) {
							listener.camera();
						} else {
							listener.imageStore();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// Empty handler: the builder closes the dialog on a button click, so cancel
					// only dismisses it.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}

	public interface BtnListener {
		public void camera();

		public void imageStore();
	}
}
