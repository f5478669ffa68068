/*
 * Titled single-choice list dialog built with chained setters. show() inflates the list, attaches
 * the stored adapter and wraps the list in an AlertDialog.
 */
package com.bradano.youling.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradano.youling.R;
import com.bradano.youling.adapter.CommontAdapter;

/**
 * 带标题的单选列表对话框，点中一项后回调并关闭
 */
public class SingleChooseDialog {

	private Activity context;
	private String title;
	private CommontAdapter<?> adapter;
	private AdapterView.OnItemClickListener chooseListener;

	public SingleChooseDialog(Activity context) {
		this.context = context;
	}

	public SingleChooseDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public SingleChooseDialog setAdapter(CommontAdapter<?> adapter) {
		this.adapter = adapter;
		return this;
	}

	public SingleChooseDialog setChooseListener(AdapterView.OnItemClickListener chooseListener) {
		this.chooseListener = chooseListener;
		return this;
	}

	@SuppressLint("InflateParams")
	public void show() {
		// The adapter and the choose listener should be set before show(), because show reads the
		// fields once while building.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// The dialog is created before the click listener is attached, so the listener can capture
		// it and dismiss it after forwarding the click.
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(view).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Forwards the raw click arguments, so the caller looks up the item by position in
				// its own adapter.
				chooseListener.onItemClick(parent, v, position, id);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
