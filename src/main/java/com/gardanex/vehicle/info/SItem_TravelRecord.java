/*
 * One trip with its start and end times, its addresses and its distance. It is a plain holder and
 * applies no rules to any field.
 */
package com.gardanex.vehicle.info;

/**
 * One trip: times as yyyy-MM-dd HH:mm:ss, mileage in km (may be null).
 */
public class SItem_TravelRecord {

	/**
	 * Because the time format is fixed-width, comparing two of these strings orders them by time.
	 */
	private String startTime;
	private String endTime;
	private String startAddress;
	private String endAddress;
	/**
	 * Mileage is a boxed Double so it can be null. Unboxing it to a double without a null check
	 * throws NullPointerException.
	 */
	private Double mileage;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public Double getMileage() {
		return mileage;
	}

	public void setMileage(Double mileage) {
		this.mileage = mileage;
	}
}
