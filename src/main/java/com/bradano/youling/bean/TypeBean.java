/*
 * Immutable option pairing a display name with the value submitted for it.
 */
package com.bradano.youling.bean;

/**
 * 选项：显示名和提交的值
 */
public class TypeBean {

	private String name;
	private String value;

	public TypeBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
