/*
 * Callback that delivers one MobileClientWarning2 object through warnCallBack.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.MobileClientWarning2;

public interface IWarnListCallBack
{
	void warnCallBack(MobileClientWarning2 warning);
}
