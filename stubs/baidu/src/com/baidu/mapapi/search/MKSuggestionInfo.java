// Stand-in for the map SDK (no key, no network): one suggested place name with its city.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
	public String city;
}
