// Stand-in for the map SDK (no key, no network): the engine manager; it makes and checks no key.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	/** Nothing to set up: the stand-in needs no key and no network. */
	public void init(String key, MKGeneralListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}
