/*
 * Reuses OilStationAdapter's station rows for the favourites list. deleteBean posts an unfavourite
 * request for one row and removes that row locally only after the server answers success. The
 * adapter's context must be a BaseUI, because the request, the loading dialog and the toast all go
 * through it.
 */
package com.bradano.youling.adapter;

import android.content.Context;

import com.bradano.youling.MyApplication;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.bean.OilStationBean;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * 我的收藏：和搜索结果一样的油站行，删除一行即取消收藏
 */
public class CollectionAdapter extends OilStationAdapter {

	public CollectionAdapter(Context context, List<OilStationBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	/** 取消收藏(同油站详情的取消收藏)，成功后删除该行 */
	public void deleteBean(int position) {
		final BaseUI ui = (BaseUI) mContext;
		// The bean is captured instead of the position, so the correct row is removed even if the
		// list shifts before the response arrives.
		final OilStationBean bean = getItem(position);
		RequestParams params = new RequestParams();
		// MyApplication.myInfo must already be set, that is, a user must be logged in.
		params.addBodyParameter("UserID", MyApplication.myInfo.getId());
		params.addBodyParameter("pkid", bean.getPkid());
		ui.addLoadingCanclePostRequest("http://service.example/WebApp.asmx/deloilfav2", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CheckModel model = JsonUtil.getBean(ui.TAG, responseInfo.result, CheckModel.class);
				// Any other status shows the server's message; a body that cannot be parsed (null
				// model) changes nothing.
				if (model != null && "success".equals(model.getStatus())) {
					beans.remove(bean);
					notifyDataSetChanged();
				} else if (model != null) {
					ui.showToast(model.getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

}
