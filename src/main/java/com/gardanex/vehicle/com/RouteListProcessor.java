/*
 * Parses a JSON message into route locations for DataProvide; a null message still makes the call,
 * with a newly built default object.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_RouteLocations;

class RouteListProcessor   implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
		SData_RouteLocations routeLocations = new SData_RouteLocations();
		if(msg != null)
		{
			routeLocations = JSON.parseObject(msg,SData_RouteLocations.class);
		}
		DataProvide.getDataProvide().setRouteLocations(routeLocations);
	}

}
