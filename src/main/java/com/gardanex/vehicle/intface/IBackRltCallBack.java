/*
 * Callback interface that passes one SData_BackRlt result to the implementer.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_BackRlt;

public interface IBackRltCallBack 
{
	void callBack(SData_BackRlt backRlt);
}
