/*
 * Callback that delivers an SData_BackRlt result through stateCallBack.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_BackRlt;

public interface IWarnStateCallBack 
{
	public void stateCallBack(SData_BackRlt backRlt);
}
