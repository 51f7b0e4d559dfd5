// Stand-in for the map SDK (no key, no network): one transit plan: walks and bus rides in turn, starting and ending with a walk.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRoutePlan {
	final ArrayList<MKRoute> walks = new ArrayList<MKRoute>();
	final ArrayList<MKLine> lines = new ArrayList<MKLine>();
	int distance;

	/** In metres, walks and rides together. */
	public int getDistance() {
		return distance;
	}

	public int getNumLines() {
		return lines.size();
	}

	/** The walks: one more than the lines. */
	public int getNumRoute() {
		return walks.size();
	}

	public MKRoute getRoute(int i) {
		return walks.get(i);
	}

	public MKLine getLine(int i) {
		return lines.get(i);
	}
}
