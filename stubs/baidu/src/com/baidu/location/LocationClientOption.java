// Stand-in for the map SDK (no key, no network): how often the location client reports, and whether it reads GPS.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan = 1000;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Fixes are passed on as Android gives them; no coordinates are converted. */
	public void setCoorType(String type) {
	}

	/** Milliseconds between reports; at least 1000. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = Math.max(1000, scanSpan);
	}
}
