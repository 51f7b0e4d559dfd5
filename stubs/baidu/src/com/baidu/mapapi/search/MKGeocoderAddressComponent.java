// Stand-in for the map SDK (no key, no network): the parts of an address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city = "";
}
