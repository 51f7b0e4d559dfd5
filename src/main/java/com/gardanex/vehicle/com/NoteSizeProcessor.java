/*
 * Parses a JSON message into total and read counts and sets them on DataProvide; null messages are
 * ignored.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.MessagesNumbers;

class NoteSizeProcessor   implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
	
		
		if(msg != null) {
			MessagesNumbers no = JSON.parseObject(msg,MessagesNumbers.class);
			DataProvide.getDataProvide().setNoteSize(no);
		}
	}

}
