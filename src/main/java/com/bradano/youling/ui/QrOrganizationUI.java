/*
 * Joins an organization reached by scanning a QR code. initViews takes the scanned URL from the
 * "result" extra and shows a cancellable loading dialog. It then GETs that URL, posts the returned
 * content to the Decrypt endpoint, and shows the decrypted OrganizationBean. The join button posts
 * bean's pkid and the user id to the add endpoint when logged in. Otherwise it defers itself until
 * after login. The loading dialog is closed on every path out of this request chain, and the click
 * handler relies on bean having been filled by the chain.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OrganizationBean;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 扫描联盟二维码之后进入
 */
@ContentView(R.layout.ui_qrcode_organization)
public class QrOrganizationUI extends BaseUI
{
	@ViewInject(R.id.contentLayout)
	View contentLayout;
	@ViewInject(R.id.organizationLogo)
	ImageView organizationLogo;
	@ViewInject(R.id.organizationName)
	TextView organizationName;
	private OrganizationBean bean;

	@OnClick(R.id.addOrganization)
	private void addOrganizationClick(final View v)// 申请加入联盟
	{
		// When logged in, the join request is sent and a success finishes the screen. Any parsed
		// reply shows its content as a toast.
		if (AppManager.isLogin)
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("org_pkid", bean.getPkid());
			params.addBodyParameter("userid", MyApplication.myInfo.getUserid());

			addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/Org_addUser", params, new RequestCallBack<String>()
			{

				@Override
				public void onFailure(HttpException arg0, String arg1)
				{

				}

				@Override
				public void onSuccess(ResponseInfo<String> info)
				{
					CheckModel checkBean = JsonUtil.getBean(TAG, info.result, CheckModel.class);
					if (checkBean != null)
					{
						if ("success".equals(checkBean.getStatus()))
						{
							finish();
						}
						showToast(checkBean.getContent());
					}
				}
			});

		}
		else
		{
			// Registers a callback that re-invokes this handler with the same view, which is why v
			// is final, and then opens the login screen.
			LoginManager.setLoginNext(new LoginManager.LoginNext()
			{

				@Override
				public void loginNext()
				{
					addOrganizationClick(v);
				}
			});
			openActivity(LoginUI.class);
		}
	}

	@Override
	public void initViews()
	{
		String result = getIntent().getStringExtra("result");
		setTitleText("申请联盟");

		// With no result extra, no dialog is shown and no request is made.
		if (result != null)
		{
			// Cancelling the dialog finishes the activity, abandoning the lookup.
			showLoadingDialog(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			});

			getOrganizationInfo(result);
		}
	}

	private void getOrganizationInfo(String url)
	{
		// 联盟二维码，需要查询联盟信息

		addGetRequest(url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info)
			{
				// On success the dialog stays open while the lookup continues into decrypt. Every
				// other outcome closes it here.
				CheckModel checkBean = JsonUtil.getBean(info.result, CheckModel.class);
				if (checkBean == null)
				{
					closeLoadingDialog();
					return;
				}

				if ("success".equals(checkBean.getStatus()))
				{
					// The first reply's content is sent on unchanged as the "str" body parameter.
					decrypt(checkBean.getContent());
				}
				else
				{
					closeLoadingDialog();
					showToast(checkBean.getContent());
				}
			}
		});
	}

	private void decrypt(String result)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("str", result);
		addPostRequest("http://203.0.113.10:801/WebApp.asmx/Decrypt", params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info)
			{
				// Closed before parsing, so the dialog goes away whatever the reply holds.
				closeLoadingDialog();
				bean = JsonUtil.getBean(TAG, info.result, OrganizationBean.class);
				if (bean != null)
				{
					// A reply that is not a success leaves the content hidden without a toast.
					if ("success".equals(bean.getStatus()))
					{
						contentLayout.setVisibility(View.VISIBLE);
						BitmapUtil.xUtilImageLoad(QrOrganizationUI.this, organizationLogo, bean.getPic());
						organizationName.setText(bean.getName());
					}
				}
			}
		});
	}
}
