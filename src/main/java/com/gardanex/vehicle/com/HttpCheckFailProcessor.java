/*
 * Tells the Client singleton that the connection failed; the message itself is ignored.
 */
package com.gardanex.vehicle.com;

class HttpCheckFailProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String message) {
		Client.instance().OnConnectState(false);
	}

}
