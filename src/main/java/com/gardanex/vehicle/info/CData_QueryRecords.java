/*
 * Paging request for one vehicle's latest trips, with a half-open row range. For example,
 * startIndex 20 and endIndex 40 asks for rows 20 to 39, the second page of twenty.
 */
package com.gardanex.vehicle.info;

/**
 * Latest travel records of a vehicle, rows [startIndex, endIndex).
 */
public class CData_QueryRecords {

	private String vid;
	private int startIndex;
	private int endIndex;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
}
