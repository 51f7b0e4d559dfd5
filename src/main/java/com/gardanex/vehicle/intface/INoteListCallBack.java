/*
 * Callback that delivers a whole list of SData_Notation notes in one call.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.SData_Notation;

import java.util.List;

public interface INoteListCallBack {
	public void callback(List<SData_Notation> notes);
}
