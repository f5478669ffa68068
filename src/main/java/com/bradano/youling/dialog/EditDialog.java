/*
 * Wraps one inflated EditText layout in AlertDialogs for text entry. Callers either use show
 * overloads that take a ClickListener directly, or chain the setters and call the no-argument
 * show. The same layout is reused for every dialog, so detachedLayout removes it from any earlier
 * parent before it becomes a new dialog's view. Input type, length filter and text live on the
 * shared EditText and carry over between shows unless reset. Confirm passes the current text to
 * the listener; cancel calls negative.
 */
package com.bradano.youling.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bradano.youling.R;
import com.bradano.youling.utils.CommonUtil;

public class EditDialog {

	private Context context;
	/**
	 * Shared by every dialog this instance shows; getEdit exposes it so callers can read or change
	 * it directly.
	 */
	private EditText edit;
	private View editLayout;
	private String title;
	private ConfirmListener confirmListener;

	@SuppressLint("InflateParams")
	public EditDialog(Context context) {
		this.context = context;
		editLayout = LayoutInflater.from(context).inflate(R.layout.layout_edit, null);
		edit = (EditText) editLayout.findViewById(R.id.edit);
	}

	public EditText getEdit() {
		return edit;
	}

	/** The layout as a new dialog's view: taken out of the dialog that showed it before. */
	private View detachedLayout() {
		// Without this removal, setting the layout on a second dialog would fail, because an
		// Android view can have only one parent.
		if (editLayout.getParent() != null) {
			((ViewGroup) editLayout.getParent()).removeView(editLayout);
		}
		return editLayout;
	}

	public void show(final ClickListener listener, String title, int inPutType) {
		edit.setInputType(inPutType);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setView(detachedLayout())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.positive(edit.getText().toString());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.negative();
					}
				}).create().show();
	}

	public void show(final ClickListener listener, String title, int inPutType, int maxLength) {
		edit.setInputType(inPutType);
		// Replaces any earlier filters. For example, maxLength 6 lets "123.45" fit but blocks a
		// seventh character.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setView(detachedLayout())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.positive(edit.getText().toString());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.negative();
					}
				}).create().show();
	}

	public void show(final ClickListener listener, String title, String initEditText, int inPutType, int maxLength) {
		edit.setInputType(inPutType);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// A null or empty initial text leaves whatever the field held from a previous show.
		if (!TextUtils.isEmpty(initEditText)) {
			edit.setText(initEditText);
			CommonUtil.editSetLastLength(edit);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setView(detachedLayout())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.positive(edit.getText().toString());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.negative();
					}
				}).create().show();
	}

	/**
	 * Stored only for the no-argument show; the overloads take their own title argument.
	 */
	public EditDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	/** 金额输入：数字和小数点 */
	public EditDialog setMoneyEdit(int maxLength) {
		return setInPutType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, maxLength);
	}

	public EditDialog setInPutType(int inPutType, int maxLength) {
		edit.setInputType(inPutType);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		return this;
	}

	/** 初始内容，光标移到最后；为空时不填 */
	public EditDialog setInitMessage(String initEditText) {
		if (!TextUtils.isEmpty(initEditText)) {
			edit.setText(initEditText);
			CommonUtil.editSetLastLength(edit);
		}
		return this;
	}

	public EditDialog setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
		return this;
	}

	/** 按上面的设置显示，确定时回调输入内容，取消只关闭 */
	public void show() {
		// Passes the field's current input type back in, so the type and length filter set by
		// setInPutType or setMoneyEdit stay. confirmListener must be set before the confirm button
		// is pressed.
		show(new ClickListener() {

			@Override
			public void positive(String edit) {
				confirmListener.onClick(edit);
			}

			@Override
			public void negative() {
			}
		}, title, edit.getInputType());
	}

	public interface ClickListener {
		public void positive(String edit);

		public void negative();
	}

	public interface ConfirmListener {
		public void onClick(String value);
	}
}
