/*
 * Name and value pair for a choice list: name is displayed, and value is what gets submitted.
 */
package com.bradano.youling.bean;

/**
 * 选项：显示名和提交的值(时间、排序)
 */
public class DateBean {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
