/*
 * Callback that delivers an SData_LoginRlt, whose rlt code matches one of its RLT_ constants.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_LoginRlt;

public interface ILoginCallBack {
	public void callback(SData_LoginRlt loginRlt);
}
