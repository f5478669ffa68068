/*
 * Shows the user's accounts, fetched by one POST from initViews. A non-empty list gets an
 * AccountAdapter and hides the empty-state layout, while an empty list hides the list and shows
 * noLayout instead.
 */
package com.bradano.youling.ui;

import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.AccountAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.AccountModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.ui_info_myaccount)
public class InfoMyAccountUI extends BaseUI {

	@ViewInject(R.id.noLayout)
	View noLayout;
	@ViewInject(R.id.listView)
	ListView listView;
	private AccountAdapter adapter;
	
	@Override
	public void initViews() {
		setTitleText("我的账户");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", MyApplication.myInfo.getId());
		addLoadingFinishPostRequest("http://service.example/WebApp.asmx/GetAccounts", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<AccountModel> accounts = JsonUtil.getList(TAG, responseInfo.result, 
						new TypeToken<List<AccountModel>>(){});
				// A null parse result changes neither view, so both keep the visibility they have
				// in the layout.
				if (accounts != null) {
					if (accounts.size() == 0) {
						// The two views swap visibility in both branches, so after any non-null
						// response exactly one of them is visible.
						listView.setVisibility(View.GONE);
						noLayout.setVisibility(View.VISIBLE);
					} else {
						noLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter = new AccountAdapter(InfoMyAccountUI.this, accounts, R.layout.item_account);
						listView.setAdapter(adapter);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

}
