// Stand-in for the map SDK (no key, no network): a layer of the map view.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;

public class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}

	/** Whether this layer took a tap at the given pixel. */
	boolean tap(MapView mapView, float x, float y) {
		return false;
	}

	/** A hit inside the rectangle, widened to at least 48 pixels each way around its centre. */
	static boolean hit(Rect r, float x, float y) {
		return Math.abs(x - r.centerX()) <= Math.max(r.width(), 48) / 2
				&& Math.abs(y - r.centerY()) <= Math.max(r.height(), 48) / 2;
	}
}
