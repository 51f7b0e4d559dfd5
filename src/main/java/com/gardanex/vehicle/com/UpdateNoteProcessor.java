/*
 * Tells DataProvide whether a note update worked: true only if the JSON's Result field is the
 * string "1"; a null message, a missing field or any other value gives false.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class UpdateNoteProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String msg) 
	{
		boolean isSuccess = false;
		if(msg != null)
		{
			JSONObject jsObject = JSON.parseObject(msg);
			String rev = jsObject.getString("Result");
			if(rev != null)
			{
				if(rev.equals("1"))
				{
					isSuccess = true;
				}
			}
		}
		
		DataProvide.getDataProvide().updateNoteBack(isSuccess);
	}

}
