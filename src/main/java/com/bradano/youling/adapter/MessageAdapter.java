/*
 * Adds no behaviour: news rows bind exactly like article rows through InfoTextAdapter.
 */
package com.bradano.youling.adapter;

import android.content.Context;

import com.bradano.youling.bean.ArticleListBean;

import java.util.List;

/**
 * 资讯列表，和文章列表一样只显示标题
 */
public class MessageAdapter extends InfoTextAdapter {

	public MessageAdapter(Context context, List<ArticleListBean> beans, int layoutId) {
		super(context, beans, layoutId);
	}

}
