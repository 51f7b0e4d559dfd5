/*
 * Carries one area warning to add: its warning and area IDs, a latitude and longitude, an address,
 * a run type and a range, plus a state. Numbers are boxed types, so any of them can be left null.
 */
package com.gardanex.vehicle.info;

public class CData_AddAreanWarn
{
	//报警ID
	private Integer wid;
	//区域报警ID
	private Integer bwid;
	//坐标纬度
	private Double bwiLatitude;
	//坐标经度
	private Double bwiLongitude;
	//地址信息
	private String bwiAddRess;
	//运行类型(1,进入报警   2,驶出报警)
	private String bwiType;
	//区域范围
	private String bwiRaii;
	//状态
	private Integer bwiState;
	/**
	 * The area warning's own ID; the wid returned below is the warning ID.
	 */
	public Integer getBwid() 
	{
		return bwid;
	}
	public void setBwid(Integer bwid) 
	{
		this.bwid = bwid;
	}
	public Integer getWid() 
	{
		return wid;
	}
	public void setWid(Integer wid) 
	{
		this.wid = wid;
	}
	public Double getBwiLatitude() 
	{
		return bwiLatitude;
	}
	public void setBwiLatitude(Double bwiLatitude) 
	{
		this.bwiLatitude = bwiLatitude;
	}
	public Double getBwiLongitude() 
	{
		return bwiLongitude;
	}
	public void setBwiLongitude(Double bwiLongitude) 
	{
		this.bwiLongitude = bwiLongitude;
	}
	public String getBwiAddRess() 
	{
		return bwiAddRess;
	}
	public void setBwiAddRess(String bwiAddRess) 
	{
		this.bwiAddRess = bwiAddRess;
	}
	public String getBwiType() 
	{
		return bwiType;
	}
	public void setBwiType(String bwiType) 
	{
		this.bwiType = bwiType;
	}
	/**
	 * The range is held as a String, so this class does no numeric check on it.
	 */
	public String getBwiRaii() 
	{
		return bwiRaii;
	}
	public void setBwiRaii(String bwiRaii) 
	{
		this.bwiRaii = bwiRaii;
	}
	public Integer getBwiState()
	{
		return bwiState;
	}
	public void setBwiState(Integer bwiState) 
	{
		this.bwiState = bwiState;
	}
}
