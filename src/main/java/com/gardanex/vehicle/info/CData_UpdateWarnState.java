/*
 * Requests a warning state change: vehicle ID, warning IDs, the new state and the type code, every
 * field a String.
 */
package com.gardanex.vehicle.info;

public class CData_UpdateWarnState 
{
	//车辆Id
	private String Gid;
	//报警ID
	private String Zid;
	//状态
	private String State;
	//(1,区域报警  2,速度报警  3,启动状态报警)
	private String ewType;
	//报警ID
	private String WId;
	
	/**
	 * Zid and WId are both noted as warning IDs, but they are separate fields and each must be set
	 * on its own.
	 */
	public String getWId() 
	{
		return WId;
	}
	public void setWId(String wId)
	{
		WId = wId;
	}
	public String getEwType() 
	{
		return ewType;
	}
	public void setEwType(String ewType) 
	{
		this.ewType = ewType;
	}
	public String getGid() 
	{
		return Gid;
	}
	public void setGid(String gid) 
	{
		Gid = gid;
	}
	public String getZid() 
	{
		return Zid;
	}
	public void setZid(String zid) 
	{
		Zid = zid;
	}
	public String getState() 
	{
		return State;
	}
	public void setState(String state) 
	{
		State = state;
	}
}
