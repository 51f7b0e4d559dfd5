// Stand-in for the map SDK (no key, no network): the listener BMapManager.init takes; the stand-in has no network or key state to report.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
