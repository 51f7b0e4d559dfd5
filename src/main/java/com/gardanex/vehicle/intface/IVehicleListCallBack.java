/*
 * Callback that delivers a whole list of SItem_VehicleData vehicles in one call.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SItem_VehicleData;

import java.util.List;

public interface IVehicleListCallBack 
{
	void callBack(List<SItem_VehicleData> vehicles);
}
