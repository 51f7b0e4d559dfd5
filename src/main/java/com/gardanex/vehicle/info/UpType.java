package com.gardanex.vehicle.info;

/**
 * Result of the update check: isUp, the section type (apps or images) and its object.
 */
public class UpType {

	/**
	 * A string: MainActivity treats only "1" as an update, and anything else, null included, as
	 * none.
	 */
	private String isUp;
	private String type;
	private Object object;

	public String getIsUp() {
		return isUp;
	}

	public void setIsUp(String isUp) {
		this.isUp = isUp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
