// Stand-in for the map SDK (no key, no network): an end of a route search, a point or a place name.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}
