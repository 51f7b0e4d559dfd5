/*
 * Reports an HTTP failure to DataProvide with empty arguments; the message is unused.
 */
package com.gardanex.vehicle.com;

class HttpErrorProcessor implements IProcessor {

	@Override
	public void ProcessMessage(String message) {
		DataProvide.getDataProvide().httpErrorBack("", "");
	}

}
