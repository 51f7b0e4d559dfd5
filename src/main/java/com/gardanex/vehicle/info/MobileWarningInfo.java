/*
 * Serializable base record for a vehicle warning setting, with boxed ID and state fields and
 * String fields for device number, type, phone, mode, all-time flag and remark.
 */
package com.gardanex.vehicle.info;

import java.io.Serializable;

public class MobileWarningInfo implements Serializable{

	private Integer wiId;
	private Integer userId;
	private String deviceNum;
	private String wiType;
	private String wiTel;
	private String wiMode;
	private String wiIsFullTime;
	private String wiRemark;
	private Integer wiState;
	
	public MobileWarningInfo()
	{
		
	}
	
	/**
	 * Sets every field except wiId, which stays null until setWiId is called, so a record built
	 * here has no ID yet.
	 */
	public MobileWarningInfo(Integer userId, String deviceNum,
			String wiType, String wiTel, String wiMode,
			String wiIsFullTime, String wiRemark,
			Integer wiState) 
	{		
		this.userId = userId;
		this.deviceNum = deviceNum;
		this.wiType = wiType;
		this.wiTel = wiTel;
		this.wiMode = wiMode;
		this.wiIsFullTime = wiIsFullTime;
		this.wiRemark = wiRemark;
		this.wiState = wiState;
	}

	public Integer getWiId() 
	{
		return wiId;
	}

	public void setWiId(Integer wiId)
	{
		this.wiId = wiId;
	}

	public Integer getUserId() 
	{
		return userId;
	}

	public void setUserId(Integer userId) 
	{
		this.userId = userId;
	}

	/**
	 * AreaWarningInfo overrides this getter and its setter with its own field, so on that subclass
	 * calls through them never touch this field.
	 */
	public String getDeviceNum() 
	{
		return deviceNum;
	}

	public void setDeviceNum(String deviceNum)
	{
		this.deviceNum = deviceNum;
	}

	public String getWiType() 
	{
		return wiType;
	}

	public void setWiType(String wiType) 
	{
		this.wiType = wiType;
	}

	public String getWiTel() 
	{
		return wiTel;
	}

	public void setWiTel(String wiTel) 
	{
		this.wiTel = wiTel;
	}

	public String getWiMode() 
	{
		return wiMode;
	}

	public void setWiMode(String wiMode) 
	{
		this.wiMode = wiMode;
	}

	/**
	 * Returns the all-time flag as text, not a boolean.
	 */
	public String getWiIsFullTime() 
	{
		return wiIsFullTime;
	}

	public void setWiIsFullTime(String wiIsFullTime) 
	{// 是否全时段报警
		this.wiIsFullTime = wiIsFullTime;
	}

	public String getWiRemark() 
	{
		return wiRemark;
	}

	public void setWiRemark(String wiRemark) 
	{
		this.wiRemark = wiRemark;
	}

	public Integer getWiState() 
	{
		return wiState;
	}

	public void setWiState(Integer wiState) 
    {
		this.wiState = wiState;
	}
}
