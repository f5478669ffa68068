/*
 * Builder for a title-and-message confirm dialog. Each setter stores its value and returns this
 * for chaining, and show() builds the AlertDialog from whatever was set at that moment.
 */
package com.bradano.youling.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示确认框：确定执行回调(传入确定按钮)，取消只关闭
 */
public class MessageDialog {

	private Context context;
	private String title;
	private String message;
	private View.OnClickListener confirmListener;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public MessageDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public MessageDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public MessageDialog setConfirmListener(View.OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}

	/**
	 * Each call builds and shows a new dialog, so calling it twice shows two dialogs.
	 */
	public void show() {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Looks up the positive button view from the which-index, so the
						// View.OnClickListener receives that button as its view.
						confirmListener.onClick(((AlertDialog) dialog).getButton(whichButton));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}
}
