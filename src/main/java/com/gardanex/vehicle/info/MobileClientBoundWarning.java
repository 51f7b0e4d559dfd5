/*
 * Describes one area warning: its IDs, a coordinate pair, an address, a run type, a range and a
 * state, plus a list of time windows. The full constructor sets every field; the empty one leaves
 * all of them null, including the time list.
 */
package com.gardanex.vehicle.info;

import java.util.List;

public class MobileClientBoundWarning 
{	
	/**
	 * Null after the no-argument constructor; addOnepieceTime needs it set first, either through
	 * the full constructor or through setWarningTime.
	 */
	private List<VirtualWarningTime> warningTime;
	/*
	id
	wid
	纬度
	经度
	地址信息
	运行类型
	区域范围
	状态*/
	private Integer bwid;
	private Integer wid;
	private Double bwiLatitude;
	private Double bwiLongitude;
	private String bwiAddRess;
	private String bwiType;
	private String bwiRaii;
	private Integer bwiState;
	public MobileClientBoundWarning()
	{
		
	}
	/**
	 * warningTime comes last in this parameter list, though the field is declared first.
	 */
	public MobileClientBoundWarning(Integer bwid, Integer wid,
			Double bwiLatitude, Double bwiLongitude,
			String bwiAddRess, String bwiType,
			String bwiRaii, Integer bwiState,
			List<VirtualWarningTime> warningTime) 
	{
		super();
		this.bwid = bwid;
		this.wid = wid;
		this.bwiLatitude = bwiLatitude;
		this.bwiLongitude = bwiLongitude;
		this.bwiAddRess = bwiAddRess;
		this.bwiType = bwiType;
		this.bwiRaii = bwiRaii;
		this.bwiState = bwiState;
		this.warningTime = warningTime;
	}

	public List<VirtualWarningTime> getWarningTime() 
	{
		return warningTime;
	}

	public void setWarningTime(List<VirtualWarningTime> warningTime) 
	{
		this.warningTime = warningTime;
	}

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
	
	/**
	 * A negative index appends; a non-negative one inserts at that position and shifts later
	 * windows, so index 0 puts the new window first. An index above the list size throws
	 * IndexOutOfBoundsException, and a null list throws NullPointerException.
	 */
	public void addOnepieceTime(VirtualWarningTime newTime,int index)
	{
		if(index >= 0)
		{
			warningTime.add(index, newTime);
		}
		else
		{
			warningTime.add(newTime);
		}
	}
}
