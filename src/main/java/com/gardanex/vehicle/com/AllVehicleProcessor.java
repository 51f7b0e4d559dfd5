/*
 * Turns a vehicle-list JSON array into vehicle records and hands the list to the shared data
 * provider.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SItem_VehicleData;

import java.util.ArrayList;
import java.util.List;

class AllVehicleProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String data) {
		// Null input publishes this empty list rather than skipping the update.
		List<SItem_VehicleData> vehiclelist=new ArrayList<SItem_VehicleData>();
		if(data!=null){
			vehiclelist= JSON.parseArray(data, SItem_VehicleData.class);
		}
		DataProvide.getDataProvide().setVehiclelist(vehiclelist);
	}


}
