/*
 * Extends the general warning record with a list of area warnings and its own device number, and
 * lets callers insert area warnings by position.
 */
package com.gardanex.vehicle.info;

import java.util.ArrayList;
import java.util.List;

public class AreaWarningInfo  extends MobileWarningInfo
{
	private List<MobileClientBoundWarning> objcet = new ArrayList<MobileClientBoundWarning>();
	
	private String deviceNum;
	
	public  AreaWarningInfo()
	{
		
	}

	public List<MobileClientBoundWarning> getObjcet() 
	{
		return objcet;
	}

	public void setObjcet(List<MobileClientBoundWarning> objcet) 
	{
		this.objcet = objcet;
	}

	public String getDeviceNum()
	{
		return deviceNum;
	}

	public void setDeviceNum(String deviceNum) 
	{
		this.deviceNum = deviceNum;
	}
	
	/**
	 * A negative index appends; zero or above inserts there and shifts later items; an index above
	 * the list size throws IndexOutOfBoundsException.
	 */
	public void addBoundWarning(MobileClientBoundWarning newBound,int index)
	{
		if(index >= 0)
		{
			objcet.add(index, newBound);
		}
		else
		{
			objcet.add(newBound);
		}
	}
}
