package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SItem_VehicleData;

class VehicleChangeProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String msg) 
	{
		
		SItem_VehicleData data = JSON.parseObject(msg, SItem_VehicleData.class);
		
		// Only "0" (false) and "1" (true) change the car state; other values, a message without
		// data, or a missing Vid or Vstate, are ignored.
		if(data != null && data.getVid() != null && data.getVstate() != null)
		{
			if(data.getVstate().equals("0"))
			{
				DataProvide.getDataProvide().setCarState(data.getVid(),false);
			}
			else if(data.getVstate().equals("1"))
			{
				DataProvide.getDataProvide().setCarState(data.getVid(),true);
			}
		}
	}

}
