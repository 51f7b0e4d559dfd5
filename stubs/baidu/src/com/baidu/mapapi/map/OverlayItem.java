// Stand-in for the map SDK (no key, no network): one marker of an ItemizedOverlay.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	int anchor;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	/** 1: the marker is centred on the point; otherwise its bottom middle stands on it. */
	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}
}
