package com.gardanex.vehicle.info;

/**
 * Location request; type 1 starts the vehicle's position stream, 0 stops it.
 */
public class CData_QueryLocation {

	private String vid;
	/**
	 * Only 1 and 0 have a meaning, but the setter stores any int unchecked.
	 */
	private int type;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
