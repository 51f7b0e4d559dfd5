/*
 * Callback that delivers one SData_TravelRecords object for a vehicle.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_TravelRecords;

public interface IVehicleDetailCallBack {
	public void callback(SData_TravelRecords travelRecords);
}
