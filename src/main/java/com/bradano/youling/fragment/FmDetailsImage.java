/*
 * Fragment showing a station's detail picture. It posts the station id, parses a single
 * DetailsImageBean, and switches between a no-details layout and an image layout.
 */
package com.bradano.youling.fragment;

import android.view.View;
import android.widget.ImageView;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.bean.DetailsImageBean;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 油站详情：详情图片，参数"oilId"为油站id
 */
public class FmDetailsImage extends BaseFm {
	@ViewInject(R.id.detailsImage)
	ImageView detailsImage;
	@ViewInject(R.id.noDetailsLayout)
	View noDetailsLayout;
	@ViewInject(R.id.hasDetailsLayout)
	View hasDetailsLayout;

	private void getImages(String oilId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Oil_PKID", oilId);

		context.addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetOilDetailPicByID", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DetailsImageBean detailsImageBean = JsonUtil.getBean(TAG, responseInfo.result,
								DetailsImageBean.class);

						// A null bean hides the image layout and shows the no-details one. Both
						// views are set in each branch, so a later reply fully overrides an
						// earlier one.
						if (detailsImageBean == null) {
							hasDetailsLayout.setVisibility(View.GONE);
							noDetailsLayout.setVisibility(View.VISIBLE);
						} else {
							noDetailsLayout.setVisibility(View.GONE);
							hasDetailsLayout.setVisibility(View.VISIBLE);
							// Loads the big-image address from the bean into detailsImage through
							// BitmapUtil.
							BitmapUtil.xUtilImageLoad(context, detailsImage, detailsImageBean.getBig_img());
						}
					}

					// On failure both layouts are left as they were.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.ui_details_image;
	}

	@Override
	public void initViews() {
		// The oilId argument is required; it becomes the Oil_PKID body parameter.
		getImages(getArguments().getString("oilId"));
	}
}
