/*
 * One point in the routeLocations list of SData_RouteLocations. Coordinates, heading, speed and
 * time are all strings, so any parsing is left to the map code that draws the route.
 */
package com.gardanex.vehicle.info;

/**
 * One point of a trip's route.
 */
public class SItem_RouteLocation {

	/**
	 * A null or unparsable value here fails only in whatever code parses it, not in this class.
	 */
	private String lat;
	private String lng;
	private String direction;
	private String speed;
	private String time;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
