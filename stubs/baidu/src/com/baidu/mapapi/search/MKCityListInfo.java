// Stand-in for the map SDK (no key, no network): a city that has matches, in a nationwide search's answer.
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
}
