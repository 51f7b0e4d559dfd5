// Stand-in for the map SDK (no key, no network): a line through points, with one step for each leg and a last one, 到达终点.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private final GeoPoint[] points;
	private final ArrayList<MKStep> steps = new ArrayList<MKStep>();
	private int distance;

	/** verb: 行驶 or 步行. Each step reads like 沿正东方向行驶1.2公里，左转. */
	MKRoute(GeoPoint[] points, String verb) {
		this.points = points;
		ArrayList<GeoPoint[]> legs = new ArrayList<GeoPoint[]>();
		for (int i = 0; i + 1 < points.length; i++) {
			if (Places.distance(points[i], points[i + 1]) > 0) {
				legs.add(new GeoPoint[] { points[i], points[i + 1] });
			}
		}
		for (int i = 0; i < legs.size(); i++) {
			int d = Places.distance(legs.get(i)[0], legs.get(i)[1]);
			double b = Places.bearing(legs.get(i)[0], legs.get(i)[1]);
			String turn = "";
			if (i + 1 < legs.size()) {
				double next = Places.bearing(legs.get(i + 1)[0], legs.get(i + 1)[1]);
				turn = (next - b + 360) % 360 < 180 ? "，右转" : "，左转";
			}
			// Steps here come from the line's bearings alone, whereas the SDK's steps name the
			// roads.
			steps.add(new MKStep("沿" + Places.direction(b) + "方向" + verb + Places.length(d) + turn));
			distance += d;
		}
		steps.add(new MKStep("到达终点"));
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int i) {
		return steps.get(i);
	}

	/** The route's line, which RouteOverlay draws. */
	public GeoPoint[] getPoints() {
		return points;
	}
}
