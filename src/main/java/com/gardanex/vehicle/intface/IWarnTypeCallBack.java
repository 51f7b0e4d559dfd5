/*
 * Callback that delivers a list of VirtualServiceItem service items.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.VirtualServiceItem;

import java.util.List;

public interface IWarnTypeCallBack
{
	void warnCallBack(List<VirtualServiceItem> items);
}
