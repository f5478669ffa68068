/*
 * Full-screen, non-cancelable dialog that loads a price list over HTTP when shown and fills its
 * ListView with OilPriceAdapter rows. show sizes the layout to the screen, starts the request
 * through the hosting HomeUI and keeps its handle, then displays the content. A click on the
 * comein view dismisses the dialog. dismiss cancels the kept request when its handle is non-zero
 * and asks the host to check the version before closing.
 */
package com.bradano.youling.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OilPriceAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OilPriceModel;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class WelcomeDialog extends Dialog {

	private HomeUI context;
	private int myHttp;
	private RelativeLayout layout;
	private ListView listView;
	private View finish;
	private String TAG = "TAG-" + getClass().getSimpleName();

	@SuppressLint("InflateParams")
	public WelcomeDialog(BaseUI context) {
		super(context, R.style.dialog_welcome);
		// The constructor accepts any BaseUI but casts it to HomeUI, so passing any other activity
		// throws ClassCastException here.
		this.context = (HomeUI) context;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_welcome, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		finish = layout.findViewById(R.id.comein);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void show() {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The minimum size equals the display's pixel size, for example 1080 by 1920, so the
		// layout fills the screen.
		layout.setMinimumWidth(metric.widthPixels);
		layout.setMinimumHeight(metric.heightPixels);

		myHttp = context.addPostRequest("http://oilapp.example/WebApp.asmx/GetMarketOil", new RequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i(TAG, "resultJson:" + responseInfo.result);
						List<OilPriceModel> oils = JsonUtil.getList(TAG, responseInfo.result,
								new TypeToken<List<OilPriceModel>>() {
								});
						// A null list from JsonUtil leaves the ListView without an adapter, so no
						// rows appear.
						if (oils != null) {
							OilPriceAdapter adapter = new OilPriceAdapter(context, oils, R.layout.item_todayoilprice);
							listView.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(TAG, "resultException:" + error.toString());

					}
				});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		onWindowAttributesChanged(lp);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch closes the dialog, leaving the comein click or
		// a direct dismiss call.
		setCancelable(false);

		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WelcomeDialog.this.dismiss();
			}
		});
		super.show();
	}

	@Override
	public void dismiss() {
		if (myHttp != 0) {
			context.cancleHTTP(myHttp);
		}
		// Runs on every dismiss, after any pending request has been cancelled.
		context.checkVersion();
		super.dismiss();
	}
}
