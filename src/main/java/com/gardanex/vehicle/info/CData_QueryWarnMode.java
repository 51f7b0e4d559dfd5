/*
 * Asks for a vehicle's warning modes: a vehicle ID plus a query item, both held as strings.
 */
package com.gardanex.vehicle.info;

public class CData_QueryWarnMode 
{
	//请求的车辆ID
	private String Vid;
	//查询模式
	private String Item;
	
	public String getItem() 
	{
		return Item;
	}
	public void setItem(String item) 
	{
		Item = item;
	}
	public String getVid() 
	{
		return Vid;
	}
	public void setVid(String vid) 
	{
		Vid = vid;
	}
}
