// Stand-in for the map SDK (no key, no network): a share link; no search of the stand-in gives one.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
