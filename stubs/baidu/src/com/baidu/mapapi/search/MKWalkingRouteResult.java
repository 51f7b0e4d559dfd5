// Stand-in for the map SDK (no key, no network): the answer of a walking route search, one plan of one route.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKWalkingRouteResult(MKPlanNode start, MKRoute route) {
		this.start = start;
		this.plan = new MKRoutePlan(route);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int i) {
		return i == 0 ? plan : null;
	}
}
