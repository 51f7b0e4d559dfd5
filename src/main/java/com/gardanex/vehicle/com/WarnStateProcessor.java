/*
 * Parses a JSON message into a holder for one Result string and sets it as DataProvide's warning
 * state; null messages are skipped.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_BackRlt;

class WarnStateProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
		
		if(msg != null)
		{
			SData_BackRlt data_BackRlt = JSON.parseObject(msg,SData_BackRlt.class);
			DataProvide.getDataProvide().setWarnState(data_BackRlt);
		}
		
	}

}
