/*
 * Map marker that carries either a vehicle's current location or a point on a route, told apart by
 * its type string. PointOverlay reads the type on a tap and passes the matching location to
 * MySearchListener. Only the location that matches the type is read.
 */
package com.gardanex.vehicle.server;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.info.SItem_RouteLocation;

public class MyOverlayItem extends OverlayItem {
	// 车辆指示器的位置
	SData_VehicleLocation vehicleLocation;
	// 路线上的点
	SItem_RouteLocation routeLocation;

	// type : 1车辆指示器，2路线上的点
	String type;

	public MyOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRouteLocation(SItem_RouteLocation routeLocation) {
		this.routeLocation = routeLocation;
	}

	public void setVehicleLocation(SData_VehicleLocation vehicleLocation) {
		this.vehicleLocation = vehicleLocation;
	}

	public SItem_RouteLocation getRouteLocation() {
		return routeLocation;
	}

	public SData_VehicleLocation getVehicleLocation() {
		return vehicleLocation;
	}

}
