/*
 * Parses a JSON message into a MobileClientWarning2, whose setters decode nested warning data, and
 * sets it as DataProvide's warning list; null messages are skipped.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.MobileClientWarning2;

class WarnListProcessor  implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {
		if(msg != null)
		{
			MobileClientWarning2 info = JSON.parseObject(msg,MobileClientWarning2.class);
			DataProvide.getDataProvide().setWarnList(info);
		}
	}

}
