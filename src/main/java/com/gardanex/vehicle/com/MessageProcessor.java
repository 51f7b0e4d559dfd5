/*
 * Parses a system message; for type MSG_SERVER_LOGOUT it reports RLT_LOGOUT_ERROR through
 * DataProvide and logs out through the Client singleton, and it ignores other types.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.info.SData_Message;

/**
 * 系统消息
 *
 */
class MessageProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String message) {
		SData_Message msg=new SData_Message();
		if (message!=null) {
			msg=JSON.parseObject(message,SData_Message.class);
		}
		if (msg.getType().equals("MSG_SERVER_LOGOUT")) {//服务器强制退出
			SData_LoginRlt rlt=new SData_LoginRlt();
			rlt.setRlt(SData_LoginRlt.RLT_LOGOUT_ERROR);
			DataProvide.getDataProvide().onLoginRlt(rlt);
			Client.instance().LoginOut();
		}
	}

}
