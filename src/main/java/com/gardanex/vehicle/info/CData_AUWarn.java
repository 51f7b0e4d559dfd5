/*
 * Holds a vehicle warning request as plain String fields with getters and setters, so IDs, flags
 * and type codes all travel as text.
 */
package com.gardanex.vehicle.info;

public class CData_AUWarn
{
	//车辆ID
	private String Vid;
	//报警类型
	private String wiMode;
	//是否全时段布防
	private String isFullTime;
	
	//(1,区域报警   2,速度报警   3,启动状态报警)
	private String ewType;
	//报警ID
	private String Wid;
	//电话报警
	private String Tel;
	//备注报警
	private String ReMark;
	//模式状态
	private String State;
	//数据
	private String Data;
	//区域报警ID数组
	private String BoundData;
	
	public String getVid() 
	{
		return Vid;
	}
	
	public void setVid(String vid) 
	{
		Vid = vid;
	}
	
	public String getWid() 
	{
		return Wid;
	}
	
	public void setWid(String wid) 
	{
		Wid = wid;
	}
	
	/**
	 * Returns the type code as text, so a speed warning reads as "2", not the int 2.
	 */
	public String getEwType() 
	{
		return ewType;
	}
	
	public void setEwType(String ewType)
	{
		this.ewType = ewType;
	}
	
	/**
	 * Returns the all-time arming flag as text, not a boolean.
	 */
	public String getIsFullTime() 
	{
		return isFullTime;
	}
	
	public void setIsFullTime(String isFullTime) 
	{
		this.isFullTime = isFullTime;
	}
	
	public String getTel() 
	{
		return Tel;
	}
	
	public void setTel(String tel) 
	{
		Tel = tel;
	}
	
	public String getWiMode() 
	{
		return wiMode;
	}
	
	public void setWiMode(String wiMode) 
	{
		this.wiMode = wiMode;
	}
	
	public String getReMark() 
	{
		return ReMark;
	}
	
	public void setReMark(String reMark) 
	{
		ReMark = reMark;
	}
	
	public String getState() 
	{
		return State;
	}
	
	public void setState(String state) 
	{
		State = state;
	}
	
	public String getData() 
	{
		return Data;
	}
	
	public void setData(String data) 
	{
		Data = data;
	}
	
	/**
	 * Returns the area warning IDs as one string; this class does not split them into separate
	 * IDs.
	 */
	public String getBoundData() 
	{
		return BoundData;
	}
	public void setBoundData(String boundData) 
	{
		BoundData = boundData;
	}
}
