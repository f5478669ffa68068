/*
 * Nearby search reply: an int status, where 0 means success, plus the list of Oil results.
 */
package com.bradano.youling.bean;

import java.util.List;

/**
 * 百度周边检索的返回，status为0表示成功
 */
public class OilsModel {

	private int status;
	private List<Oil> contents;

	public int getStatus() {
		return status;
	}

	public List<Oil> getContents() {
		return contents;
	}
}
