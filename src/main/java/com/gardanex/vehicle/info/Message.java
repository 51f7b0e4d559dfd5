package com.gardanex.vehicle.info;

/**
 * JSON envelope of every message in both directions: {"type":..., "data":...}.
 */
public class Message {

	private String type;
	/**
	 * Its class depends on type, e.g. SData_VehicleLocation for type Location.
	 */
	private Object data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
