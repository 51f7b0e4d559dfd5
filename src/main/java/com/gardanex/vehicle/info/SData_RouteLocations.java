/*
 * Reply holding one trip's route points. Vid, startTime and endTime repeat the request, so the
 * receiver can tell which trip the points belong to. MainApplication.routPoints caches such points
 * under "s:" + start + ";e:" + end.
 */
package com.gardanex.vehicle.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Route points of one trip (type RouteList), echoing the request's Vid, StartTime and EndTime.
 */
public class SData_RouteLocations {

	private String vid;
	private String startTime;
	private String endTime;
	private int start;
	/**
	 * This starts as an empty list, so a reply with no points still gives a list to iterate. Only
	 * an explicit setRouteLocations(null) makes the getter return null.
	 */
	private List<SItem_RouteLocation> routeLocations = new ArrayList<SItem_RouteLocation>();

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

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<SItem_RouteLocation> getRouteLocations() {
		return routeLocations;
	}

	public void setRouteLocations(List<SItem_RouteLocation> routeLocations) {
		this.routeLocations = routeLocations;
	}
}
