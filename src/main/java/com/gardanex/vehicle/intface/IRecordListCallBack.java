/*
 * Callback that delivers one BufferData_Records object from the server package.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.server.BufferData_Records;

public interface IRecordListCallBack 
{
	public void callback(BufferData_Records records);
}
