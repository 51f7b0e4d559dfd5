/*
 * Holds tappable map markers and, on a tap, starts a reverse-geocode search for the tapped
 * marker's point. The list backs createItem and size, which the base overlay uses to read its
 * items. onTap passes the item's type and location to the shared MySearchListener, then starts the
 * search, whose result arrives in MySearchListener.onGetAddrResult.
 */
package com.gardanex.vehicle.server;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;

import java.util.ArrayList;

public class PointOverlay extends ItemizedOverlay<MyOverlayItem> {
	// 地图上的标注点
	private ArrayList<MyOverlayItem> mOverlays = new ArrayList<MyOverlayItem>();

	/**
	 * Null when the two-argument constructor is used; onTap needs a constructor that supplies this
	 * and the listener.
	 */
	private MKSearch mKSearch;
	private MySearchListener mySearchListener;

	public PointOverlay(Drawable mark, MapView mapView) {
		super(mark, mapView);
	}

	public PointOverlay(Drawable mark, MapView mapView, MKSearch mKSearch, MySearchListener mySearchListener) {
		super(mark, mapView);
		this.mKSearch = mKSearch;
		this.mySearchListener = mySearchListener;
	}
	
	
	/**
	 * The bound argument is not stored.
	 */
	public PointOverlay(Drawable mark, MapView mapView, MKSearch mKSearch, MySearchListener mySearchListener, String bound) {
		super(mark, mapView);
		this.mKSearch = mKSearch;
		this.mySearchListener = mySearchListener;
	}
	
	public void addOverlay(MyOverlayItem overlay) {
		this.mOverlays.add(overlay);
	}

	@Override
	protected MyOverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	protected boolean onTap(int index) {
		MyOverlayItem item = mOverlays.get(index);
		// Type "1" marks a vehicle marker; anything else is treated as a route point.
		if (item.getType().equals("1")) {
			mySearchListener.setType("1");
			mySearchListener.setVehicleLocation(item.getVehicleLocation());
			
		} else {
			mySearchListener.setType("2");
			mySearchListener.setRouteLocation(item.getRouteLocation());
		}
		// 反Geo搜索
		mKSearch.reverseGeocode(item.getPoint());
		return true;
	}
}
