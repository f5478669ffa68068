/*
 * Shows a list of articles fetched from the server and opens the detail screen for the one tapped.
 * initViews posts a fixed Code and Top pair and parses the JSON reply into ArticleListBean items.
 * It builds the MessageAdapter from them, and onItemClick then reads the tapped row back from that
 * adapter.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.MessageAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.ArticleListBean;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

@ContentView(R.layout.ui_home_message)
public class HomeMessageUI extends BaseUI {

    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * Stays null until the article list arrives; list rows exist only after it is assigned, so a
     * click can only come after that.
     */
    private MessageAdapter adapter;

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's list directly, since no header views are added to this
        // ListView here.
        ArticleListBean model = adapter.getItem(position);
        Intent intent = new Intent(this, ArticleDetailsUI.class);
        // The detail screen receives the fixed section title rather than the article's own title,
        // together with the article id.
        intent.putExtra("title", "资讯");
        intent.putExtra("id", model.getId());
        startActivity(intent);
    }

    @Override
    public void initViews() {
        setTitleText("资讯");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Code", "0102");
        params.addBodyParameter("Top", "0");
        addLoadingFinishPostRequest("http://api.example/WebApp.asmx/GetArticleListByCode", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<ArticleListBean> list = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<ArticleListBean>>() {
                });

                // A fresh adapter is built for each reply instead of updating an old one,
                // replacing whatever the list showed.
                adapter = new MessageAdapter(HomeMessageUI.this, list, R.layout.item_message);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
