/*
 * Parses the message as travel records and stores them in DataProvide; a null message stores an
 * empty SData_TravelRecords instead.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_TravelRecords;

class LatestListProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String message) {
		SData_TravelRecords travelRecords=new SData_TravelRecords();
		if (message!=null) {
			travelRecords=JSON.parseObject(message, SData_TravelRecords.class);
		}
		DataProvide.getDataProvide().setTravelRecords(travelRecords);
	}

}
