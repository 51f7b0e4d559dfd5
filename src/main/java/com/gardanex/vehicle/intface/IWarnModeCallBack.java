/*
 * Callback that delivers a list of VirtualServiceMode alarm modes.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.VirtualServiceMode;

import java.util.List;

public interface IWarnModeCallBack
{
	void callBack(List<VirtualServiceMode> serviceModes);
}
