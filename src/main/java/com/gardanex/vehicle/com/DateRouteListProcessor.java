/*
 * Parses a server message as SData_TravelRecords and stores the result as DataProvide's date
 * records.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_TravelRecords;

class DateRouteListProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String message) {
		SData_TravelRecords dateRecors=JSON.parseObject(message, SData_TravelRecords.class);
		DataProvide.getDataProvide().setDateRecords(dateRecors);
	}

}
