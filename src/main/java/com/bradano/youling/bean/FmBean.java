/*
 * Carries one picture string, fmPic, through a plain getter and setter.
 */
package com.bradano.youling.bean;

public class FmBean {

	private String fmPic;

	public String getFmPic() {
		return fmPic;
	}

	public void setFmPic(String fmPic) {
		this.fmPic = fmPic;
	}
}
