package com.gardanex.vehicle.intface;

//获得终端状态时的回调
public interface ICarStateCallBack 
{
	//终端号码，状态（true在线，false不在线）
	public void callBack(String vin, boolean state);
}
