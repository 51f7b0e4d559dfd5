/*
 * Callback that delivers a single SData_Notation through its callback1 method.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_Notation;

public interface INoteCallBack 
{
	public void callback1(SData_Notation notation);
}
