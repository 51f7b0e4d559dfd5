// Stand-in for the map SDK (no key, no network): draws the phone's position as a dot inside its accuracy circle.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null || (data.latitude == 0 && data.longitude == 0)) {
			return;
		}
		Point p = mapView.toPixels(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x403070E0);
		canvas.drawCircle(p.x, p.y, mapView.metersToPixels(data.accuracy), paint);
		paint.setColor(0xFF3070E0);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
