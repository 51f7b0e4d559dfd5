// Stand-in for the map SDK (no key, no network): one page (ten places) of a place search, or the cities that have places when the search finds none in its own city (always for 全国).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	static final int PAGE = 10;
	private final ArrayList<MKPoiInfo> all;
	private final int page;
	private final ArrayList<MKCityListInfo> cities;

	MKPoiResult(ArrayList<MKPoiInfo> all, int page, ArrayList<MKCityListInfo> cities) {
		this.all = all;
		this.page = page;
		this.cities = cities;
	}

	/** The places of this page; null when it has none (a list of cities). */
	public ArrayList<MKPoiInfo> getAllPoi() {
		return all.size() <= page * PAGE ? null : new ArrayList<MKPoiInfo>(all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE)));
	}

	/** Place i of this page. */
	public MKPoiInfo getPoi(int i) {
		return getAllPoi().get(i);
	}

	/** The places on all pages. */
	public int getNumPois() {
		return all.size();
	}

	public int getPageIndex() {
		return page;
	}

	public int getNumPages() {
		return (all.size() + PAGE - 1) / PAGE;
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int i) {
		return cities.get(i);
	}
}
