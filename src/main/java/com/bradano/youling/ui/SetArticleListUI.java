/*
 * Shows a list of articles fetched by the code passed in the launching Intent, under that Intent's
 * title. The list is requested once from initViews. Tapping an entry opens the article details
 * screen with that entry's title and id. An empty or missing result hides the list and shows the
 * no-content layout instead.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.InfoTextAdapter;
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

/**
 * 文章列表
 */
@ContentView(R.layout.ui_set_articlelist)
public class SetArticleListUI extends BaseUI {

	@ViewInject(R.id.listView)
	ListView listView;

	@ViewInject(R.id.noLayout)
	View noLayout;

	/**
	 * Set only when the server returns at least one article, so itemClick, which reads from it,
	 * can only run while the list is shown.
	 */
	private InfoTextAdapter adapter;

	@Override
	public void initViews() {
		String title = getIntent().getStringExtra("title");
		String code = getIntent().getStringExtra("code");
		setTitleText(title);
		addServiceArticle(code);
	}

	@OnItemClick(R.id.listView)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArticleListBean aBean = adapter.getItem(position);
		Intent intent = new Intent(this, ArticleDetailsUI.class);
		intent.putExtra("title", aBean.getTitle());
		intent.putExtra("id", aBean.getId());
		startActivity(intent);
	}

	private void addServiceArticle(String code) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Code", code);
		params.addBodyParameter("Top", "0");
		addLoadingFinishPostRequest("http://app-server.example/WebApp.asmx/GetArticleListByCode", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeLoadingDialog();
						List<ArticleListBean> listBean = JsonUtil.getList(TAG,
								responseInfo.result,
								new TypeToken<List<ArticleListBean>>() {
								});
						// Covers both a failed parse, which gives null, and an empty array.
						if (null == listBean || listBean.size() <= 0) {
							listView.setVisibility(View.GONE);
							noLayout.setVisibility(View.VISIBLE);
						} else {
							adapter = new InfoTextAdapter(SetArticleListUI.this,
									listBean,
									R.layout.item_info_text);
							listView.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only the dialog closes; neither the list nor the empty layout changes.
						closeLoadingDialog();
					}
				});
	}
}
