/*
 * Parses a JSON array message into VirtualServiceItem objects and passes the list to DataProvide
 * as the warning types; a null message leaves DataProvide untouched.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.VirtualServiceItem;

import java.util.ArrayList;
import java.util.List;

class WarnTypeProcessor  implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
		if(msg != null)
		{
			List<VirtualServiceItem> warnTypeList = new ArrayList<VirtualServiceItem>();
			warnTypeList = JSON.parseArray(msg, VirtualServiceItem.class);
			
			DataProvide.getDataProvide().setWarnTypeList(warnTypeList);
		}
	}

}
