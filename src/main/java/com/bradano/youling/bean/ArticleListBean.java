/*
 * Read-only article id and title; InfoTextAdapter shows only the title.
 */
package com.bradano.youling.bean;

/**
 * 文章列表项
 */
public class ArticleListBean {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
