/*
 * Holds one alarm time period: an id, start and end times as strings, Integer dates and state, and
 * a weekDates string. Instances are filled field by field or through either constructor, and
 * SpeedWarningInfo keeps a list of them.
 */
package com.gardanex.vehicle.info;

/**
 * 报警时间段信息表
 * 
 *
 */
public class VirtualWarningTime {
	
	private Integer id;
	private String startTime;
	private String endTime;
	/**
	 * These boxed Integer fields stay null until set, so unboxing dates or state without a check
	 * can throw NullPointerException.
	 */
	private Integer dates;
	private Integer state;
	private String weekDates;
	
	
	
	public VirtualWarningTime() {
	}

	/**
	 * Sets every field except weekDates, which stays null.
	 */
	public VirtualWarningTime(Integer id, String startTime, String endTime,
			Integer dates, Integer state) {
		super();
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.dates = dates;
		this.state = state;
	}
	
	/**
	 * Sets all six fields, including weekDates.
	 */
	public VirtualWarningTime(Integer id, Integer supId, String startTime,
			String endTime, Integer dates, Integer state, String weekDates) {
		super();
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.dates = dates;
		this.state = state;
		this.weekDates = weekDates;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public Integer getDates() {
		return dates;
	}

	public void setDates(Integer dates) {
		this.dates = dates;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getWeekDates() {
		return weekDates;
	}

	public void setWeekDates(String weekDates) {
		this.weekDates = weekDates;
	}
	
}
