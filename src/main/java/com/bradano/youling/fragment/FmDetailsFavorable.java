/*
 * Fragment listing a station's promotions. It posts the station id from the arguments, parses the
 * reply into FavorableBean items, and makes either the no-promotion layout or the list visible.
 * Tapping an item opens PayFavorableUI with that bean as the favorable extra.
 */
package com.bradano.youling.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.FavorableAdapter;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.ui.PayFavorableUI;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

/**
 * 油站详情：优惠活动，参数"oilId"为油站id
 */
public class FmDetailsFavorable extends BaseFm {

	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.noLayout)
	View noLayout;

	private FavorableAdapter adapter;

	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter is assigned in the same branch that fills the list, so it is set whenever the
		// list has rows to tap.
		FavorableBean favorable = adapter.getItem(position);
		Intent intent = new Intent(context, PayFavorableUI.class);
		// putExtra accepts a bean only through its Serializable or Parcelable overload, so
		// FavorableBean must implement one of them.
		intent.putExtra("favorable", favorable);
		startActivity(intent);
	}

	private void getFavorable(String oilId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oilId);
		// On network failure neither layout is changed.
		context.addPostRequest("http://service.example/WebApp.asmx/GetMoneyPromoList", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<FavorableBean> favorables = JsonUtil.getList(TAG, responseInfo.result,
								new TypeToken<List<FavorableBean>>() {
								});
						// A null result and an empty list are handled the same way and show the
						// no-promotion layout instead of the list.
						if (favorables == null || favorables.size() == 0) {// 没有优惠
							noLayout.setVisibility(View.VISIBLE);
						} else {
							listView.setVisibility(View.VISIBLE);
							adapter = new FavorableAdapter(context, favorables, R.layout.item_oil_favorable);
							listView.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.fm_details_favorable;
	}

	@Override
	public void initViews() {
		// Expects the station id under oilId in the arguments; it is posted as Oil_PKID.
		getFavorable(getArguments().getString("oilId"));
	}
}
