/*
 * Serializable car record with id, plate, type, owner and engine number. Plate, type and id have
 * setters, while owner and EngineNum are read-only. CarListAdapter shows carcode and type.
 */
package com.bradano.youling.bean;

import java.io.Serializable;

/**
 * 车辆
 */
public class CarModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String carcode;
	private String type;
	private String owner;
	private String EngineNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarcode() {
		return carcode;
	}

	public void setCarcode(String carcode) {
		this.carcode = carcode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOwner() {
		return owner;
	}

	public String getEngineNum() {
		return EngineNum;
	}
}
