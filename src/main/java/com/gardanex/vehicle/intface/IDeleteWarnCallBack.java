/*
 * No-argument callback interface; the call itself is the only signal.
 */
package com.gardanex.vehicle.intface;

public interface IDeleteWarnCallBack
{
	void callBack();
}
