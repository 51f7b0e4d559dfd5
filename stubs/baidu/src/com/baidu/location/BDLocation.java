// Stand-in for the map SDK (no key, no network): one fix of the phone's position, taken from Android's LocationManager as it is.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float derect;

	BDLocation(Location fix) {
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		radius = fix.getAccuracy();
		derect = fix.getBearing();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees. */
	public float getDerect() {
		return derect;
	}
}
