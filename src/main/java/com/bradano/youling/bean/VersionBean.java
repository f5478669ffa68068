/*
 * Wraps a single Name string behind a getter and setter.
 */
package com.bradano.youling.bean;

public class VersionBean {
	

	private String Name;

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
