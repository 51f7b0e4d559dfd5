// Stand-in for the map SDK (no key, no network): map events; the stand-in raises none of them.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoi);

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
