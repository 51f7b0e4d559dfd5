// Stand-in for the map SDK (no key, no network): a place on the base map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public GeoPoint geoPt;
}
