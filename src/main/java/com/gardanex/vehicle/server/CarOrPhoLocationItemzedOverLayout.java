package com.gardanex.vehicle.server;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * The marker of the vehicle's position on the route map; SearchPathActivity keeps this layer when
 * it clears a route.
 */
public class CarOrPhoLocationItemzedOverLayout extends ItemizedOverlay<OverlayItem> {
	/**
	 * Adds nothing to ItemizedOverlay; its own class is what lets this layer be kept when a route
	 * is cleared.
	 */
	public CarOrPhoLocationItemzedOverLayout(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}
}
