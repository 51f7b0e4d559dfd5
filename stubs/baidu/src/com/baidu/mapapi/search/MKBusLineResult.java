// Stand-in for the map SDK (no key, no network): a bus line's details; no search of the stand-in gives one.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
