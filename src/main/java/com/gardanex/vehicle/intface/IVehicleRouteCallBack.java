/*
 * Callback with two separate methods: one receives a whole SData_RouteLocations route, the other a
 * single SData_VehicleLocation.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_RouteLocations;
import com.gardanex.vehicle.info.SData_VehicleLocation;

public interface IVehicleRouteCallBack {
	public void CallBackRoute(SData_RouteLocations routeLocations);
	public void CallBackLocation(SData_VehicleLocation vehicleLocation);
}
