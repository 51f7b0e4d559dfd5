/*
 * Callback reporting a yes-or-no outcome as a single boolean.
 */
package com.gardanex.vehicle.intface;

public interface IsSuccessCallBack {

	void isSuccessCallBack(boolean result);
}
