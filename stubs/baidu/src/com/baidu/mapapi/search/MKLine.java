// Stand-in for the map SDK (no key, no network): one bus ride of a transit plan.
package com.baidu.mapapi.search;

public class MKLine {
	private final String title;
	private final MKPoiInfo on, off;
	private final int viaStops;

	MKLine(String title, MKPoiInfo on, MKPoiInfo off, int viaStops) {
		this.title = title;
		this.on = on;
		this.off = off;
		this.viaStops = viaStops;
	}

	/** Like 23路(华强路口站-园岭站): the number, then the line's first and last stop. */
	public String getTitle() {
		return title;
	}

	public MKPoiInfo getGetOnStop() {
		return on;
	}

	public MKPoiInfo getGetOffStop() {
		return off;
	}

	public int getNumViaStops() {
		return viaStops;
	}
}
