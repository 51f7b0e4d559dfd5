/*
 * Parses a JSON message into one notation and passes it to DataProvide; a null message causes no
 * call.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_Notation;

class NoteProcessor  implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
		
		if(msg != null) {
			SData_Notation notation = JSON.parseObject(msg,SData_Notation.class);
			DataProvide.getDataProvide().addNotation(notation);
		}
	}

}
