/*
 * Loads the current user's push messages and lists them, or shows an empty-state view when there
 * are none. initViews sets the title and calls getMessage, which posts the user id and parses the
 * reply into PushMessageBean items. It then toggles noData and listView so that exactly one of
 * them is visible. Tapping a row opens the article detail screen with that message's title and id.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.PushMessageAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.PushMessageBean;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

@ContentView(R.layout.ui_message)
public class HomePushMessageUI extends BaseUI {

    @ViewInject(R.id.noData)
    View noData;
    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * Assigned only when the reply holds at least one message; rows, and so clicks, exist only
     * after that.
     */
    private PushMessageAdapter adapter;

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushMessageBean bean = adapter.getItem(position);
        Intent intent = new Intent(this, ArticleDetailsUI.class);
        // Unlike the news list, the detail title passed here is the message's own title.
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    //获取推送消息
    private void getMessage() {
        RequestParams params = new RequestParams();
        // myInfo must already be set, since getId is called on it without a check.
        params.addBodyParameter("id", MyApplication.myInfo.getId()); //用户id
        addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetPushList", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<PushMessageBean> beans = JsonUtil.getList(TAG, responseInfo.result, new TypeToken<List<PushMessageBean>>() {
                });
                // A null result and an empty list are treated alike and both show the empty-state
                // view; e.g. a reply of zero items hides the list.
                if (beans != null && beans.size() > 0) {
                    noData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter = new PushMessageAdapter(HomePushMessageUI.this, beans, R.layout.item_pushmessage);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    @Override
    public void initViews() {
        setTitleText("信息");
        getMessage();
    }
}
