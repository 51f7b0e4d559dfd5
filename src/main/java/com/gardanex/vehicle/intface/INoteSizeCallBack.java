/*
 * Callback that delivers one MessagesNumbers object to the implementer.
 */
package com.gardanex.vehicle.intface;

import com.gardanex.vehicle.info.MessagesNumbers;

public interface INoteSizeCallBack
{
	void callBack(MessagesNumbers numbers);
}
