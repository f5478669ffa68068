/*
 * Shows a cash-settlement result screen whose confirm button only finishes the activity.
 */
package com.bradano.youling.ui;

import android.view.View;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 现金结算结果页面
 */
@ContentView(R.layout.ui_pay_cash_result)
public class PayCashResultUI extends BaseUI
{
	@OnClick(R.id.comfirm)
	private void comfirmClick(View v)
	{
		finish();
	}

	@Override
	public void initViews()
	{
		setTitleText("现金结算");
	}
}
