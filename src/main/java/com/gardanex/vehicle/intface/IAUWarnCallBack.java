/*
 * Single no-argument callback; the call itself is the only signal.
 */
package com.gardanex.vehicle.intface;

public interface IAUWarnCallBack
{
	void callBack();
}
