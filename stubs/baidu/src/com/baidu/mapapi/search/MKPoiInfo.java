// Stand-in for the map SDK (no key, no network): one place of a search result.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String address;
	public String phoneNum;
	public GeoPoint pt;
	public String uid;
	public boolean hasCaterDetails;
}
