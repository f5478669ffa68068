/*
 * Generic status reply. CollectionAdapter treats status "success" as done and shows content
 * otherwise.
 */
package com.bradano.youling.bean;

public class CheckModel {

	private String status;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
