/*
 * Shows one article, taking the bar title from the intent and posting the article id to the
 * server. The reply is parsed as CheckModel to read its status and body. On success, the same
 * reply is parsed a second time as ArticleListBean to get the article title.
 */
package com.bradano.youling.ui;

import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.ArticleListBean;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 文章详情：标题栏为extra "title"，文章的标题和内容按extra "id"从服务器获取
 */
@ContentView(R.layout.ui_article_details)
public class ArticleDetailsUI extends BaseUI {

	@ViewInject(R.id.articleTitle)
	TextView articleTitle;

	@ViewInject(R.id.articleText)
	TextView articleText;

	@Override
	public void initViews() {
		setTitleText(getIntent().getStringExtra("title"));

		RequestParams params = new RequestParams();
		params.addBodyParameter("id", getIntent().getStringExtra("id"));
		addLoadingFinishPostRequest("http://api.example/WebApp.asmx/GetArticleByID", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CheckModel article = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
				// A null model means the reply was not a readable asmx/JSON response, so a generic
				// busy message is shown instead.
				if (article == null) {
					showToast("系统繁忙,请稍后再试");
				} else if ("success".equals(article.getStatus())) {
					articleTitle.setText(JsonUtil.getBean(TAG, responseInfo.result, ArticleListBean.class).getTitle());
					articleText.setText(article.getContent());
				} else {
					showToast(article.getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
