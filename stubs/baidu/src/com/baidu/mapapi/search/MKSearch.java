// Stand-in for the map SDK (no key, no network): searches computed from the place table in Places, answered later on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class MKSearch {
	public static final int ECAR_TIME_FIRST = 0;
	public static final int ECAR_DIS_FIRST = 1;
	public static final int ECAR_FEE_FIRST = 2;
	public static final int EBUS_TIME_FIRST = 3;
	public static final int EBUS_TRANSFER_FIRST = 4;
	public static final int EBUS_WALK_FIRST = 5;
	public static final int EBUS_NO_SUBWAY = 6;

	/** Error codes: nothing found (or a missing point, node, city or key); ends of a transit search in different cities. */
	static final int NOT_FOUND = 100, NOT_SAME_CITY = 4;
	private static final int ADDR = 0, POI = 1, DETAIL = 2, SUGGESTION = 3, DRIVING = 4, WALKING = 5, TRANSIT = 6;

	private MKSearchListener listener;
	private int drivingPolicy = ECAR_TIME_FIRST;
	private int transitPolicy = EBUS_TIME_FIRST;
	/** The places of the last place search, which goToPoiPage pages through. */
	private ArrayList<MKPoiInfo> lastPois = new ArrayList<MKPoiInfo>();

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void setDrivingPolicy(int policy) {
		drivingPolicy = policy;
	}

	public void setTransitPolicy(int policy) {
		transitPolicy = policy;
	}

	/** Hands the answer to the listener later, on the main thread, whatever thread asked. */
	private void answer(final int kind, final Object result, final int error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				MKSearchListener l = listener;
				if (l == null) {
					return;
				}
				switch (kind) {
				case ADDR: l.onGetAddrResult((MKAddrInfo) result, error); break;
				case POI: l.onGetPoiResult((MKPoiResult) result, 0, error); break;
				case DETAIL: l.onGetPoiDetailSearchResult(0, error); break;
				case SUGGESTION: l.onGetSuggestionResult((MKSuggestionResult) result, error); break;
				case DRIVING: l.onGetDrivingRouteResult((MKDrivingRouteResult) result, error); break;
				case WALKING: l.onGetWalkingRouteResult((MKWalkingRouteResult) result, error); break;
				default: l.onGetTransitRouteResult((MKTransitRouteResult) result, error); break;
				}
			}
		});
	}

	/** The address near the point, like 深圳市福田区福华路88号附近(东北方向约120米), and its city. */
	public void reverseGeocode(GeoPoint pt) {
		MKAddrInfo info = new MKAddrInfo();
		// Only points within 50 km of a place in the table get an address here; the SDK answers
		// from its own map data.
		String city = pt == null ? null : Places.cityOf(pt);
		if (city == null) {
			answer(ADDR, info, NOT_FOUND);
			return;
		}
		Places.Place near = Places.nearest(pt, null);
		int d = Places.distance(near.pt, pt);
		info.strAddr = near.city + near.address + "附近"
				+ (d < 10 ? "" : "(" + Places.direction(Places.bearing(near.pt, pt)) + "方向约" + d + "米)");
		info.addressComponents.city = near.city;
		answer(ADDR, info, 0);
	}

	/** Places matching the keyword within the radius, nearest first. */
	public void poiSearchNearBy(String key, final GeoPoint center, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (Places.Place place : Places.ALL) {
			if (center != null && place.matches(key) && Places.distance(center, place.pt) <= radius) {
				found.add(place.toPoi());
			}
		}
		Collections.sort(found, new Comparator<MKPoiInfo>() {
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return Places.distance(center, a.pt) - Places.distance(center, b.pt);
			}
		});
		lastPois = found;
		goToPoiPage(0);
	}

	/** Places matching the keyword in the city; with none there (always for 全国), the other cities that have some. */
	public void poiSearchInCity(String city, String key) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		LinkedHashMap<String, MKCityListInfo> cities = new LinkedHashMap<String, MKCityListInfo>();
		for (Places.Place place : Places.ALL) {
			if (place.matches(key) && Places.sameCity(city, place.city)) {
				found.add(place.toPoi());
			} else if (place.matches(key) && !cities.containsKey(place.city)) {
				cities.put(place.city, new MKCityListInfo());
				cities.get(place.city).city = place.city;
			}
		}
		lastPois = found;
		if (cities.isEmpty() || !found.isEmpty()) {
			goToPoiPage(0);
		} else {
			answer(POI, new MKPoiResult(found, 0, new ArrayList<MKCityListInfo>(cities.values())), 0);
		}
	}

	/** Page n (from 0) of the last place search. */
	public void goToPoiPage(int n) {
		if (n < 0 || n * MKPoiResult.PAGE >= lastPois.size()) {
			answer(POI, null, NOT_FOUND);
		} else {
			answer(POI, new MKPoiResult(lastPois, n, new ArrayList<MKCityListInfo>()), 0);
		}
	}

	/** Error 0 for a place that has a details page. */
	public void poiDetailSearch(String uid) {
		Places.Place place = Places.byUid(uid);
		answer(DETAIL, null, place != null && place.details ? 0 : NOT_FOUND);
	}

	/** Up to ten place names holding the text, those in the city first. */
	public void suggestionSearch(String key, String city) {
		ArrayList<MKSuggestionInfo> list = new ArrayList<MKSuggestionInfo>();
		for (int inCity = 1; inCity >= 0; inCity--) {
			for (Places.Place place : Places.ALL) {
				if (key != null && key.length() > 0 && place.name.contains(key) && list.size() < 10
						&& Places.sameCity(city, place.city) == (inCity == 1)) {
					MKSuggestionInfo info = new MKSuggestionInfo();
					info.key = place.name;
					info.city = place.city;
					list.add(info);
				}
			}
		}
		answer(SUGGESTION, list.isEmpty() ? null : new MKSuggestionResult(list), list.isEmpty() ? NOT_FOUND : 0);
	}

	/** A node's point: its own, else that of the place its name names, in the city when one is given; null when neither. */
	private static GeoPoint resolve(MKPlanNode node, String city) {
		if (node == null) {
			return null;
		}
		Places.Place place = node.pt != null ? null : Places.byName(node.name);
		if (place != null && city != null && !Places.sameCity(city, place.city)) {
			place = null;
		}
		GeoPoint pt = place != null ? place.pt : node.pt;
		return pt == null ? null : new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
	}

	private static MKPlanNode node(MKPlanNode given, GeoPoint pt) {
		MKPlanNode node = new MKPlanNode();
		node.name = given.name;
		node.pt = pt;
		return node;
	}

	/** Straight for ECAR_DIS_FIRST; else along longitude first (ECAR_TIME_FIRST) or latitude first (ECAR_FEE_FIRST), one turn. */
	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint a = resolve(start, startCity), b = resolve(end, endCity);
		if (a == null || b == null) {
			answer(DRIVING, null, NOT_FOUND);
			return;
		}
		GeoPoint[] line = { a, b };
		// The policy only changes the shape of this line here, while the SDK follows roads and
		// weighs time, distance or fee.
		if (drivingPolicy == ECAR_TIME_FIRST) {
			line = new GeoPoint[] { a, new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6()), b };
		} else if (drivingPolicy == ECAR_FEE_FIRST) {
			line = new GeoPoint[] { a, new GeoPoint(b.getLatitudeE6(), a.getLongitudeE6()), b };
		}
		answer(DRIVING, new MKDrivingRouteResult(node(start, a), new MKRoute(line, "行驶")), 0);
	}

	/** Along latitude first, then longitude: one turn. */
	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint a = resolve(start, startCity), b = resolve(end, endCity);
		if (a == null || b == null) {
			answer(WALKING, null, NOT_FOUND);
			return;
		}
		GeoPoint[] line = { a, new GeoPoint(b.getLatitudeE6(), a.getLongitudeE6()), b };
		answer(WALKING, new MKWalkingRouteResult(node(start, a), new MKRoute(line, "步行")), 0);
	}

	/**
	 * From the bus stop nearest the start to the one nearest the end: a direct line, and (unless
	 * EBUS_TRANSFER_FIRST) a plan changing at the stop nearest the middle. Error 4 when the ends lie in
	 * different cities; not found when they lie outside the city given.
	 */
	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		GeoPoint a = resolve(start, null), b = resolve(end, null);
		String cityA = a == null ? null : Places.cityOf(a), cityB = b == null ? null : Places.cityOf(b);
		if (cityA == null || cityB == null) {
			answer(TRANSIT, null, NOT_FOUND);
			return;
		}
		if (!cityA.equals(cityB)) {
			answer(TRANSIT, null, NOT_SAME_CITY);
			return;
		}
		if (city != null && !Places.sameCity(city, cityA)) {
			answer(TRANSIT, null, NOT_FOUND);
			return;
		}
		Places.Place on = Places.nearest(a, "公交站");
		Places.Place off = Places.nearest(b, "公交站", on);
		Places.Place middle = Places.nearest(new GeoPoint((a.getLatitudeE6() + b.getLatitudeE6()) / 2,
				(a.getLongitudeE6() + b.getLongitudeE6()) / 2), "公交站", on, off);
		ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
		plans.add(plan(a, b, on, off));
		if (transitPolicy != EBUS_TRANSFER_FIRST && middle != null && middle.city.equals(cityA)) {
			plans.add(plan(a, b, on, middle, off));
		}
		answer(TRANSIT, new MKTransitRouteResult(plans), 0);
	}

	/** Walk to the first stop, ride from stop to stop (changing with a walk of 0 metres), walk to the end. */
	private MKTransitRoutePlan plan(GeoPoint a, GeoPoint b, Places.Place... stops) {
		MKTransitRoutePlan plan = new MKTransitRoutePlan();
		plan.walks.add(new MKRoute(new GeoPoint[] { a, stops[0].pt }, "步行"));
		for (int i = 0; i + 1 < stops.length; i++) {
			Places.Place on = stops[i], off = stops[i + 1];
			if (i > 0) {
				plan.walks.add(new MKRoute(new GeoPoint[] { on.pt }, "步行"));
			}
			int d = Places.distance(on.pt, off.pt);
			// The line number is made up, from 1 to 120. It is the same on every run for the same
			// stops and policy, whereas the SDK names real bus lines.
			int number = 1 + ((on.name + off.name + transitPolicy).hashCode() & 0x7fffffff) % 120;
			// Via stops are one per full 600 m of ride (1500 m gives 2), not counted from real
			// stops.
			plan.lines.add(new MKLine(number + "路(" + on.name + "-" + off.name + ")", on.toPoi(), off.toPoi(), d / 600));
			plan.distance += d;
		}
		plan.walks.add(new MKRoute(new GeoPoint[] { stops[stops.length - 1].pt, b }, "步行"));
		for (MKRoute walk : plan.walks) {
			plan.distance += walk.getDistance();
		}
		return plan;
	}
}
