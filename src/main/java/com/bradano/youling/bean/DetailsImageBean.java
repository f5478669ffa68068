/*
 * Wraps a single string field, big_img, with a getter and setter.
 */
package com.bradano.youling.bean;

public class DetailsImageBean {

	private String big_img;

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
}
