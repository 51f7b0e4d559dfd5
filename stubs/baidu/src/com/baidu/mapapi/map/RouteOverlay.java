// Stand-in for the map SDK (no key, no network): draws a route's line with its two ends marked.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteOverlay extends Overlay {
	private GeoPoint[] points = new GeoPoint[0];

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		points = route == null ? new GeoPoint[0] : route.getPoints();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		drawLine(canvas, mapView, points, 0xFF3070E0, 6);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < points.length; i += Math.max(1, points.length - 1)) {
			Point p = mapView.toPixels(points[i]);
			paint.setColor(i == 0 ? 0xFF20A040 : 0xFFD03030);
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	static void drawLine(Canvas canvas, MapView mapView, GeoPoint[] points, int color, int width) {
		Path path = new Path();
		for (int i = 0; i < points.length; i++) {
			if (points[i] != null) {
				Point p = mapView.toPixels(points[i]);
				if (path.isEmpty()) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		canvas.drawPath(path, paint);
	}
}
