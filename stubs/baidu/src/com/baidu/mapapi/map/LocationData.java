// Stand-in for the map SDK (no key, no network): the phone's position as MyLocationOverlay draws it.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** Radius in metres. */
	public float accuracy;
	/** Heading in degrees. */
	public float direction;
}
