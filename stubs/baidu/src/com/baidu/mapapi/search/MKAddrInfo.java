// Stand-in for the map SDK (no key, no network): the answer of a reverse geocode.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public int type;
	public String strAddr = "";
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
