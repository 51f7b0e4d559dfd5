/*
 * Parses a result JSON object into the shared data provider; null input makes no call at all.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_BackRlt;

class BackRltProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String data) {
		if(data!=null){
			SData_BackRlt backRlt= JSON.parseObject(data, SData_BackRlt.class);
			DataProvide.getDataProvide().setBackRlt(backRlt);
		}	
	}
	
}
