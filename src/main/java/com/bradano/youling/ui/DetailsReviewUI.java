/*
 * Lists the reviews for the fuel station named by the "OIL_PK_ID" intent extra. initViews passes
 * the key to getReviews, which posts it as "Oil_PKID", parses the body into a ReviewBean list and
 * binds it to listView through a ReviewAdapter with the item_review row layout.
 */
package com.bradano.youling.ui;

import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.ReviewAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.ReviewBean;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 评论详情
 */
@ContentView(R.layout.ui_list)
public class DetailsReviewUI extends BaseUI {
    @ViewInject(R.id.listView)
    ListView listView;
    private ReviewAdapter adapter;

    private void getReviews(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Oil_PKID", id);

        addLoadingFinishPostRequest("http://api.example/WebApp.asmx/Get_ReviewList", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The anonymous TypeToken subclass keeps the List<ReviewBean> element type
                        // for Gson, which erasure would otherwise lose.
                        List<ReviewBean> reviewBeans = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<ReviewBean>>() {
                        });
                        // A new adapter replaces any earlier one on each successful response.
                        adapter = new ReviewAdapter(DetailsReviewUI.this, reviewBeans, R.layout.item_review);
                        listView.setAdapter(adapter);
                    }

                    // A failed request leaves the list as it was.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    @Override
    public void initViews() {
        setTitleText("评论");
        String id = getIntent().getStringExtra("OIL_PK_ID");
        getReviews(id);
    }
}
