/*
 * Holds the vehicle ID for a warning query, as a string.
 */
package com.gardanex.vehicle.info;

public class CData_QueryWarns 
{
	private String Vid;

	public String getVid() 
	{
		return Vid;
	}

	public void setVid(String vid) 
	{
		Vid = vid;
	}
}
