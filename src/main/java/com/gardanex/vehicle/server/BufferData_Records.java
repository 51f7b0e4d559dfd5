/*
 * Plain holder for one vehicle's id, a record count and travel records, all starting empty, not
 * null.
 */
package com.gardanex.vehicle.server;

import com.gardanex.vehicle.info.SItem_TravelRecord;

import java.util.ArrayList;
import java.util.List;

public class BufferData_Records {
	
	public String Vid = "";
	public int total = 0;
	public List<SItem_TravelRecord> records = new ArrayList<SItem_TravelRecord>();
}
