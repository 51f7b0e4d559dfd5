// Stand-in for the map SDK (no key, no network): the shape of a Graphic, a circle or a polyline.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	GeoPoint[] points = new GeoPoint[0];
	/** Radius in metres of a circle; 0 for a polyline. */
	int radius;

	public void setCircle(GeoPoint center, int meters) {
		points = new GeoPoint[] { center };
		radius = meters;
	}

	public void setPolyLine(GeoPoint[] points) {
		this.points = points;
		radius = 0;
	}
}
