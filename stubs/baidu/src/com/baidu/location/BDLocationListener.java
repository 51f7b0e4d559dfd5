// Stand-in for the map SDK (no key, no network): receives the location client's fixes on the main thread.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
