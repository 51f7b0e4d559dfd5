/*
 * Groups the three warning settings: one area setting and two speed-style settings, where the
 * launch setting reuses SpeedWarningInfo. All start null, since the empty constructor sets
 * nothing.
 */
package com.gardanex.vehicle.info;

public class DefaultWarnInfo 
{
	private AreaWarningInfo boundInfo;
	private SpeedWarningInfo speedInfo;
	private SpeedWarningInfo launchInfo;
	public DefaultWarnInfo()
	{
		
	}
	public AreaWarningInfo getBoundInfo() 
	{
		return boundInfo;
	}
	public void setBoundInfo(AreaWarningInfo boundInfo)
	{
		this.boundInfo = boundInfo;
	}
	public SpeedWarningInfo getSpeedInfo()
	{
		return speedInfo;
	}
	public void setSpeedInfo(SpeedWarningInfo speedInfo) 
	{
		this.speedInfo = speedInfo;
	}
	public SpeedWarningInfo getLaunchInfo() 
	{
		return launchInfo;
	}
	public void setLaunchInfo(SpeedWarningInfo launchInfo) 
	{
		this.launchInfo = launchInfo;
	}
	
}
