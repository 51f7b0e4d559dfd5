/*
 * Reply holding one page of a vehicle's trips. The records list holds the page's rows, starting at
 * row start of the full result. For example, start 20 with ten records covers rows 20 to 29.
 */
package com.gardanex.vehicle.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of travel records (types LatestList and DateRouteList); start is the page's offset.
 */
public class SData_TravelRecords {

	private String vid;
	private int total;
	private int start;
	/**
	 * This starts empty, so an empty page reads as an empty list rather than null.
	 */
	private List<SItem_TravelRecord> records = new ArrayList<SItem_TravelRecord>();

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<SItem_TravelRecord> getRecords() {
		return records;
	}

	public void setRecords(List<SItem_TravelRecord> records) {
		this.records = records;
	}
}
