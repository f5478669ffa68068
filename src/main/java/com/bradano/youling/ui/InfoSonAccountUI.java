/*
 * Lists the sub-accounts of the logged-in user. initViews sets the title and calls getSonAccounts,
 * which posts the user's id as CompanyID. The JSON reply is parsed into SonAccountModel items and
 * shown through a SonAccountAdapter.
 */
package com.bradano.youling.ui;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.SonAccountAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.SonAccountModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账号
 *
 */

@ContentView(R.layout.ui_info_garage)
public class InfoSonAccountUI extends BaseUI{
	
	@ViewInject(R.id.listView)
	ListView listView;
	
	private void getSonAccounts(){
		RequestParams params=new RequestParams();
		params.addBodyParameter("CompanyID", MyApplication.myInfo.getId());
		addLoadingFinishPostRequest("http://api.example/WebApp.asmx/Get_CompanySub", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<SonAccountModel> sonAccounts=JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<SonAccountModel>>() {
				});
				// A null parse result becomes an empty list, so the empty-state toast still shows
				// and the adapter is still set.
				if(sonAccounts==null){
					sonAccounts=new ArrayList<SonAccountModel>();
				}
				if(sonAccounts.size()==0){
					showToast("您还没有添加过子账号");
				}
				SonAccountAdapter adapter=new SonAccountAdapter(InfoSonAccountUI.this, sonAccounts, R.layout.item_sonaccount);
				listView.setAdapter(adapter);
			}

			// A failed request shows no message and leaves the list empty.
			@Override
			public void onFailure(HttpException error, String msg) {
			
			}
		});
	}
	

	@Override
	public void initViews() {
		setTitleText("子账号");
		getSonAccounts();
	}
}
