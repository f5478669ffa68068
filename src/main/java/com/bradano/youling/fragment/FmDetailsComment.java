/*
 * Fragment listing a station's reviews. initViews reads the station id from the arguments and
 * posts it. The response is parsed into ReviewBean items and shown through a new ReviewAdapter.
 */
package com.bradano.youling.fragment;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.ReviewAdapter;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.bean.ReviewBean;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 油站详情：评论，参数"oilId"为油站id
 */
public class FmDetailsComment extends BaseFm {
	@ViewInject(R.id.listView)
	ListView listView;
	private ReviewAdapter adapter;

	private void getReviews(String oilId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oilId);

		// On failure nothing changes, so the list keeps whatever it showed before.
		context.addLoadingCanclePostRequest("http://api.example/WebApp.asmx/Get_ReviewList", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<ReviewBean> reviewBeans = JsonUtil.getList(TAG, responseInfo.result,
								new TypeToken<List<ReviewBean>>() {
								});
						// Each successful response builds a new adapter, replacing any earlier
						// one, and passes the parsed list in unchanged.
						adapter = new ReviewAdapter(context, reviewBeans, R.layout.item_review);
						listView.setAdapter(adapter);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.ui_list;
	}

	@Override
	public void initViews() {
		// The caller must put a string under the key oilId in the arguments; it is sent as
		// Oil_PKID.
		getReviews(getArguments().getString("oilId"));
	}
}
