/*
 * Request for one trip's route points. The vehicle is named by vid, and the trip by its start and
 * end time; type 1 asks for the points and 0 cancels.
 */
package com.gardanex.vehicle.info;

/**
 * Route points of one trip; type 1 requests, 0 cancels.
 */
public class CData_QueryRoute {

	private String vid;
	/**
	 * SData_RouteLocations echoes these two times back, so a reply can be matched to its trip.
	 */
	private String startTime;
	private String endTime;
	private int type;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
