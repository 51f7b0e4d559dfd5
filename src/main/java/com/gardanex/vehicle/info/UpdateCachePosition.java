package com.gardanex.vehicle.info;

/**
 * Where a warning window's switch was changed, so the cache can be patched when the server agrees.
 */
public class UpdateCachePosition {

	private String vid;
	private int groupPositon;
	private int childPosition;
	private int position;
	private String state;

	/**
	 * There are no setters, so position and state are fixed once built; a later change needs a new
	 * object.
	 */
	public UpdateCachePosition(String vid, int groupPositon, int childPosition, int position, String state) {
		this.vid = vid;
		this.groupPositon = groupPositon;
		this.childPosition = childPosition;
		this.position = position;
		this.state = state;
	}

	public String getVid() {
		return vid;
	}

	public int getGroupPositon() {
		return groupPositon;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public int getPosition() {
		return position;
	}

	public String getState() {
		return state;
	}
}
