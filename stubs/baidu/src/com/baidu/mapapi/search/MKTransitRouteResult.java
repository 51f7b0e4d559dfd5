// Stand-in for the map SDK (no key, no network): the plans of a transit search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRouteResult {
	private final ArrayList<MKTransitRoutePlan> plans;

	MKTransitRouteResult(ArrayList<MKTransitRoutePlan> plans) {
		this.plans = plans;
	}

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int i) {
		return plans.get(i);
	}
}
