/*
 * Base activity for pages. onCreate injects annotated fields with ViewUtils and then calls
 * initViews(). setContentView is overridden to place each page under a shared title bar. HTTP
 * calls go through send(), which numbers each request and keeps its handler until it finishes.
 * Before forwarding the result, send() optionally closes the loading dialog, so a page can cancel
 * a request by its id. Two ProgressDialogs are reused: one for loading and one for messages.
 */
package com.bradano.youling.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.youling.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 所有页面的基类：注入布局和控件后调用initViews()；标题栏在setTitleText后显示；网络请求返回请求号，可用cancleHTTP取消
 */
public abstract class BaseUI extends FragmentActivity {

	public String TAG = "TAG-" + getClass().getSimpleName();

	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Maps request id to handler for requests still in flight; an entry is removed on success,
	 * failure or cancel.
	 */
	private SparseArray<HttpHandler<String>> https = new SparseArray<>();
	/**
	 * The last id handed out; ids start at 1 and only grow, so they stay unique within a page.
	 */
	private int httpId;

	private ProgressDialog loadingDialog;
	private ProgressDialog messageDialog;

	private View titleBar;
	private TextView titleName;
	private TextView titleRightText;
	private ImageView titleRightImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
	}

	public abstract void initViews();

	/** 页面布局放在标题栏下面 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflates the shared frame first and finds the title views here, so setTitleText and the
		// setRight* methods work only after setContentView has run.
		super.setContentView(R.layout.ui_base);
		titleBar = findViewById(R.id.titleBar);
		titleName = (TextView) findViewById(R.id.titleName);
		titleRightText = (TextView) findViewById(R.id.titleRightText);
		titleRightImage = (ImageView) findViewById(R.id.titleRightImage);
		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Passing a root attaches the page layout as a child of baseContent.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.baseContent));
	}

	public void setTitleText(String title) {
		// The title bar becomes visible only once a title is set.
		titleBar.setVisibility(View.VISIBLE);
		titleName.setText(title);
	}

	public void setRightTextClickListener(View.OnClickListener listener, String text) {
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(text);
		titleRightText.setOnClickListener(listener);
	}

	public void setRightImageClickListener(View.OnClickListener listener, int drawableRes) {
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setImageResource(drawableRes);
		titleRightImage.setOnClickListener(listener);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void openActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void openActivityForResult(Class<?> cls, int requestCode, String action) {
		Intent intent = new Intent(this, cls);
		intent.setAction(action);
		startActivityForResult(intent, requestCode);
	}

	public int addPostRequest(String url, RequestParams params, RequestCallBack<String> callBack) {
		return send(HttpMethod.POST, url, params, callBack, false);
	}

	public int addGetRequest(String url, RequestCallBack<String> callBack) {
		return send(HttpMethod.GET, url, null, callBack, false);
	}

	/** 带加载框的请求，取消加载框即取消请求 */
	public int addLoadingCanclePostRequest(String url, RequestParams params, RequestCallBack<String> callBack) {
		// id is final so the cancel listener can cancel exactly this request.
		final int id = send(HttpMethod.POST, url, params, callBack, true);
		showLoadingDialog(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancleHTTP(id);
			}
		});
		return id;
	}

	/** 带加载框的请求，取消加载框即关闭页面 */
	public int addLoadingFinishPostRequest(String url, RequestParams params, RequestCallBack<String> callBack) {
		// Cancelling this dialog closes the page instead of cancelling the request by id.
		int id = send(HttpMethod.POST, url, params, callBack, true);
		showLoadingDialog(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return id;
	}

	/** 带加载框的请求，加载框不能取消 */
	public int addLoadingPostRequest(String url, RequestParams params, RequestCallBack<String> callBack) {
		int id = send(HttpMethod.POST, url, params, callBack, true);
		// Neither the back key nor an outside touch dismisses this dialog; only the response
		// closes it.
		showLoadingDialog(false, false);
		return id;
	}

	/** loading: 请求带加载框，返回后先关闭加载框 */
	private int send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack,
			final boolean loading) {
		// Pre-increment makes the first id 1; three requests get ids 1, 2 and 3.
		final int id = ++httpId;
		// On every outcome the wrapper runs first: it drops the handler entry, closes the loading
		// dialog when asked, then forwards to the caller's callback.
		https.put(id, httpUtils.send(method, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				https.remove(id);
				if (loading) {
					closeLoadingDialog();
				}
				callBack.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				https.remove(id);
				if (loading) {
					closeLoadingDialog();
				}
				// Failures are logged under this page's TAG before the caller sees them.
				Log.e(TAG, msg);
				callBack.onFailure(error, msg);
			}
		}));
		return id;
	}

	public void cancleHTTP(int id) {
		HttpHandler<String> handler = https.get(id);
		// Unknown or already finished ids are ignored, so a second cancel of the same id does
		// nothing.
		if (handler != null) {
			handler.cancel(true);
			https.remove(id);
		}
	}

	public void showLoadingDialog() {
		showLoadingDialog(true, false);
	}

	public void showLoadingDialog(DialogInterface.OnCancelListener cancelListener) {
		// Must come after the call above, because that call clears any earlier listener; reversing
		// the order would lose this one.
		showLoadingDialog(true, false);
		loadingDialog.setOnCancelListener(cancelListener);
	}

	public void showLoadingDialog(boolean cancelable, boolean canceledOnTouchOutside) {
		// One dialog is created on first use and reused. Each call resets the cancel flags and
		// clears the listener, so settings from an earlier request do not carry over.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		loadingDialog.setOnCancelListener(null);
		// Skipped while the dialog is already visible or while the activity is finishing, so it is
		// never shown over a finishing page.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void closeLoadingDialog() {
		if (loadingIsShowing()) {
			loadingDialog.dismiss();
		}
	}

	public boolean loadingIsShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	/** 不能取消的提示框 */
	public void showDialog(String msg) {
		// Created on first use, never cancelable, and reused; later calls only change its text.
		if (messageDialog == null) {
			messageDialog = new ProgressDialog(this);
			messageDialog.setCancelable(false);
		}
		messageDialog.setMessage(msg);
		if (!messageDialog.isShowing() && !isFinishing()) {
			messageDialog.show();
		}
	}

	public void closeDialog() {
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
	}
}
