// Stand-in for the map SDK (no key, no network): moves the map view's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.zoom = Math.max(3, Math.min(19, zoom));
		mapView.invalidate();
	}

	/** Moves at once (there is no animation); a null point leaves the map where it is. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
			mapView.invalidate();
		}
	}

	/** Base-map places are not drawn, so there is nothing to click on the base map. */
	public void enableClick(boolean enable) {
	}
}
