// Stand-in for the map SDK (no key, no network): one plan of a driving or walking search.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int i) {
		return i == 0 ? route : null;
	}
}
