/*
 * Identifies a warning to delete by vehicle ID, warning type code and warning ID, all primitive
 * ints that read 0 when unset.
 */
package com.gardanex.vehicle.info;

public class CData_DelWarn 
{
	//该报警为哪个车辆的
	private int Gid;
	//(1,区域报警   2,速度报警   3,启动状态报警)
	private int ewType;
	//报警ID
	private int Zid;
	public int getGid() 
	{
		return Gid;
	}
	public void setGid(int gid) 
	{
		Gid = gid;
	}
	public int getEwType()
	{
		return ewType;
	}
	public void setEwType(int ewType)
	{
		this.ewType = ewType;
	}
	public int getZid() 
	{
		return Zid;
	}
	public void setZid(int zid)
	{
		Zid = zid;
	}
}
