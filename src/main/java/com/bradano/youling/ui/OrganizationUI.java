/*
 * Shows the signed-in user's organization membership. initViews posts the user id to the info
 * endpoint, keeps the parsed OrganizationBean in bean, and picks between the content layout and
 * the empty layout from its status and check_status. The addOrganization button posts bean's pkid
 * with the user id to the cancel endpoint and switches to the empty layout on success. The click
 * handler reads bean, so it depends on the info request having already succeeded.
 */
package com.bradano.youling.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OrganizationBean;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.ui_qrcode_organization)
public class OrganizationUI extends BaseUI
{
	@ViewInject(R.id.contentLayout)
	View contentLayout;
	@ViewInject(R.id.noLayout)
	View noLayout;
	@ViewInject(R.id.addOrganization)
	TextView addOrganization;
	@ViewInject(R.id.organizationLogo)
	ImageView organizationLogo;
	@ViewInject(R.id.organizationName)
	TextView organizationName;
	/**
	 * Set from the info response and later read by the click handler for the organization pkid.
	 */
	OrganizationBean bean;

	/**
	 * Used when the server reports no organization, when check_status is "3", and after a
	 * successful cancel.
	 */
	private void noOrganizationLayout()
	{
		contentLayout.setVisibility(View.GONE);
		noLayout.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.addOrganization)
	private void addOrganizationClick(View v)
	{
		// 退出联盟
		RequestParams params = new RequestParams();
		params.addBodyParameter("org_pkid", bean.getPkid());
		params.addBodyParameter("user_id", MyApplication.myInfo.getUserid());

		// Network failures are ignored, so the screen stays as it was. Any parsed reply shows the
		// server's content text as a toast, whether or not it succeeded.
		addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/Org_CancelUser", params, new RequestCallBack<String>()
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
					// Only the exact string "success" counts, and calling equals on the literal
					// keeps a null status from throwing.
					if ("success".equals(checkBean.getStatus()))
					{
						noOrganizationLayout();
					}
					showToast(checkBean.getContent());
				}
			}
		});

	}

	@Override
	public void initViews()
	{
		setTitleText("我的联盟");

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApplication.myInfo.getUserid());

		addLoadingFinishPostRequest("http://203.0.113.10:801/WebApp.asmx/Org_GetInfo", params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{

			}

			@Override
			public void onSuccess(ResponseInfo<String> info)
			{
				// bean is overwritten even when parsing yields null, and in that case nothing on
				// screen changes.
				bean = JsonUtil.getBean(TAG, info.result, OrganizationBean.class);
				if (bean != null)
				{
					if ("success".equals(bean.getStatus()))
					{
						// check_status "3" shows the empty layout. "1" disables the button with a
						// pending label, and "2" enables it as the leave action. Any other value
						// leaves the button untouched but still shows the content.
						if ("3".equals(bean.getCheck_status()))
						{
							noOrganizationLayout();
						}
						else
						{
							if ("1".equals(bean.getCheck_status()))
							{
								addOrganization.setEnabled(false);
								addOrganization.setText("审核中");
							}
							else if ("2".equals(bean.getCheck_status()))// 已通过，可以退出
							{
								addOrganization.setEnabled(true);
								addOrganization.setText("退出联盟");
							}

							// The content layout is made visible for every successful reply whose
							// check_status is not "3".
							contentLayout.setVisibility(View.VISIBLE);
							BitmapUtil.xUtilImageLoad(OrganizationUI.this, organizationLogo, bean.getPic());
							organizationName.setText(bean.getName());
						}
					}
					else// 没有联盟
					{
						noOrganizationLayout();
					}
				}
			}
		});
	}
}
