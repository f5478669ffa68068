/*
 * Lists the user's cars and also serves as a picker. initViews loads the list by user id. The
 * title's add button opens CarAddUI for a result, and a return with result code 1 reloads the
 * list. When the screen is started with the action "choose", tapping a row returns that car to the
 * caller and finishes.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.CarListAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CarModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

@ContentView(R.layout.ui_info_garage)
public class InfoGarageUI extends BaseUI {

	@ViewInject(R.id.listView)
	ListView listView;
	/**
	 * The add launch and onActivityResult share this code, so only results coming back from
	 * CarAddUI trigger a reload.
	 */
	private final int REQUEST_CODE = 1;
	private CarListAdapter adapter;
	
	private View.OnClickListener addListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			openActivityForResult(CarAddUI.class, REQUEST_CODE);
		}
	};

	private void getCarList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Top", 0+"");
		params.addBodyParameter("UserId", MyApplication.myInfo.getId());
		addLoadingFinishPostRequest("http://service.example/WebApp.asmx/GetCarListByUserID", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<CarModel> cars = JsonUtil.getList(TAG, responseInfo.result,
						new TypeToken<List<CarModel>>(){});
				// Each load replaces the adapter with a fresh one built from the response, so a
				// reload after adding a car shows the whole updated list.
				adapter = new CarListAdapter(InfoGarageUI.this, cars, R.layout.item_car);
				listView.setAdapter(adapter);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	/** 从用车记录选车时(action "choose")，把选中的车交回 */
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ("choose".equals(getIntent().getAction())) {
			// The tapped car is returned under the extra "choose" with result code 1; putExtra
			// returns the same Intent, so it can be built inline.
			setResult(1, new Intent().putExtra("choose", adapter.getItem(position)));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code, such as a cancelled add, leaves the current list
		// unchanged; super is still called for every result.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			getCarList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initViews() {
		setRightImageClickListener(addListener, R.drawable.title_add);
		setTitleText("车库");
		getCarList();
	}

}
