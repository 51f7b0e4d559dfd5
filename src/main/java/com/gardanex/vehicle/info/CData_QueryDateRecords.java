/*
 * Request naming a vehicle by vid and a date range. Both dates are kept as plain text, and nothing
 * here checks their format or that the start comes before the end.
 */
package com.gardanex.vehicle.info;

/**
 * Travel records of a vehicle between two dates (yyyy-MM-dd).
 */
public class CData_QueryDateRecords {

	private String vid;
	private String startDate;
	private String endDate;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
