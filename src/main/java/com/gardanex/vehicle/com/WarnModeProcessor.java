/*
 * Parses a JSON array message into a list of VirtualServiceMode objects and sets it on DataProvide
 * as the warning modes; null messages are skipped.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.VirtualServiceMode;

import java.util.ArrayList;
import java.util.List;

class WarnModeProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
		
		if(msg != null)
		{
			List<VirtualServiceMode> wModeList = new ArrayList<VirtualServiceMode>();
			wModeList = JSON.parseArray(msg, VirtualServiceMode.class);
			
			DataProvide.getDataProvide().setWarnModes(wModeList);
		}
	}

}
