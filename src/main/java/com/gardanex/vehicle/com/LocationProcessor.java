/*
 * Parses the message as a vehicle location and stores it in DataProvide; a null message stores a
 * freshly constructed SData_VehicleLocation instead.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_VehicleLocation;

/**
 * 处理实时位置消息
 */
class LocationProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String message) {
		SData_VehicleLocation vehicleLocation=new SData_VehicleLocation();
		if (message!=null) {
			vehicleLocation=JSON.parseObject(message, SData_VehicleLocation.class);
		}
		DataProvide.getDataProvide().setVehicleLocation(vehicleLocation);
	}

}
