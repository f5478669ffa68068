/*
 * Binds only each article's title, so the row layout must contain a view with id title.
 * MessageAdapter reuses this binding unchanged.
 */
package com.bradano.youling.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.bean.ArticleListBean;

import java.util.List;

/**
 * 文章列表：每行一个标题
 */
public class InfoTextAdapter extends CommontAdapter<ArticleListBean> {

	public InfoTextAdapter(Context context, List<ArticleListBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

	@Override
	public void setConvertView(ViewHolder holder, ArticleListBean bean) {
		((TextView) holder.getView(R.id.title)).setText(bean.getTitle());
	}

}
