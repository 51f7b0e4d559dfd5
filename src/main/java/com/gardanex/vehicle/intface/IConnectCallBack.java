/*
 * Callback reporting a connection outcome as a single boolean state.
 */
package com.gardanex.vehicle.intface;

public interface IConnectCallBack 
{
	public void callback(boolean state);
}
