/*
 * Plain holder for a vehicle id, a start and end time and the route points; every field starts
 * empty rather than null.
 */
package com.gardanex.vehicle.server;

import com.gardanex.vehicle.info.SItem_RouteLocation;

import java.util.ArrayList;
import java.util.List;

public class BufferData_Route {

	public String Vid = "";
	public String startTime = "";
	public String endTime = "";
	public List<SItem_RouteLocation> locations = new ArrayList<SItem_RouteLocation>();
	
}
