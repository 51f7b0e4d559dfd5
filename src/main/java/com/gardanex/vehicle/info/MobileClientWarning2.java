/*
 * Keeps three warning settings (area, speed, launch) in a DefaultWarnInfo and exposes them two
 * ways: as typed objects, and as JSON strings wrapped in a Message with a type tag. Each string
 * setter parses that wrapper and stores the payload under whatever tag it carries, so the tag, not
 * the setter chosen, decides the target. The string getters rebuild the wrapper from the current
 * settings and never read the stored string fields.
 */
package com.gardanex.vehicle.info;

import com.alibaba.fastjson.JSON;

public  class MobileClientWarning2 
{
	private DefaultWarnInfo defaultInfo;
	
	private String boundWarningTime;
	private String speedTime;
	private String startUpTime;
	/**
	 * Creating the holder here lets the setters and getters reach defaultInfo without a null
	 * check.
	 */
	public MobileClientWarning2()
	{
		defaultInfo = new DefaultWarnInfo();
	}
	
	public void setBoundWarningTime(String BoundWarningTime)
	{
		boundWarningTime = BoundWarningTime;
		
		OnReceiveData(BoundWarningTime);
	}
	public void setSpeedTime(String SpeedTime)
	{
		speedTime = SpeedTime;
		OnReceiveData(speedTime);
	}
	public void setStartUpTime(String startUpTime)
	{
		this.startUpTime = startUpTime;
		OnReceiveData(startUpTime);
	}
	public String getBoundWarningTime()
	{
		Message message = new Message();
		message.setType("AreaData");
		message.setData(defaultInfo.getBoundInfo());
		
		return JSON.toJSONString(message);
	}
	public String getSpeedTime()
	{
		Message message = new Message();
		message.setType("SpeedWarn");
		message.setData(defaultInfo.getSpeedInfo());
		
		return JSON.toJSONString(message);
	}
	public String getStartUpTime() 
	{
		Message message = new Message();
		message.setType("LaunchWarn");
		message.setData(defaultInfo.getLaunchInfo());
		
		return JSON.toJSONString(message);
	}
	
	public AreaWarningInfo boundWarnInfo()
	{
		return defaultInfo.getBoundInfo();
	}
	
	public SpeedWarningInfo speedWarnInfo()
	{
		return defaultInfo.getSpeedInfo();
	}
	
	public SpeedWarningInfo launchWarnInfo()
	{
		return defaultInfo.getLaunchInfo();
	}
	public void reflashAreaWarnInfo(AreaWarningInfo newAreaInfo)
	{
		defaultInfo.setBoundInfo(newAreaInfo);
	}
	public void reflashSpeedWarnInfo(SpeedWarningInfo newSpeedInfo)
	{
		defaultInfo.setSpeedInfo(newSpeedInfo);
	}
	public void reflashLaunchWarnInfo(SpeedWarningInfo newLaunchInfo)
	{
		defaultInfo.setLaunchInfo(newLaunchInfo);
	}
	
	/**
	 * Each tag is checked on its own, and a tag other than the three leaves every setting
	 * unchanged. The data is turned back into text with toString before it is parsed into the
	 * target class.
	 */
	private void OnReceiveData(String MessageData)
	{
		Message mMessage = JSON.parseObject(MessageData,Message.class);
		
		if(mMessage.getType()!=null)
		{
			if(mMessage.getType().equals("AreaData"))
			{
				defaultInfo.setBoundInfo(JSON.parseObject(mMessage.getData().toString(),AreaWarningInfo.class));
			}
			
			if(mMessage.getType().equals("LaunchWarn"))
			{
				defaultInfo.setLaunchInfo(JSON.parseObject(mMessage.getData().toString(),SpeedWarningInfo.class));
			}
			
			if(mMessage.getType().equals("SpeedWarn"))
			{
				defaultInfo.setSpeedInfo(JSON.parseObject(mMessage.getData().toString(),SpeedWarningInfo.class));
			}
		}
	}
}
