/*
 * Carries two price strings, mkprice and myprice, stored as given with no conversion or
 * comparison.
 */
package com.bradano.youling.bean;

public class PriceBean {

	private String mkprice;

	private String myprice;

	public String getMyprice() {
		return myprice;
	}

	public void setMyprice(String myprice) {
		this.myprice = myprice;
	}

	public String getMkprice() {
		return mkprice;
	}

	public void setMkprice(String mkprice) {
		this.mkprice = mkprice;
	}
}
