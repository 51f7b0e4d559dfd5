// Stand-in for the map SDK (no key, no network): draws its Graphics, circles in their surface style and polylines stroked.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

public class GraphicsOverlay extends Overlay {
	private final ArrayList<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		graphics.add(graphic);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Graphic g : graphics) {
			if (g.geometry.radius > 0 && g.geometry.points[0] != null && g.symbol.surfaceColor != null) {
				Point c = mapView.toPixels(g.geometry.points[0]);
				paint.setStyle(g.symbol.surfaceStatus == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setStrokeWidth(g.symbol.lineWidth);
				paint.setColor(g.symbol.surfaceColor.argb());
				canvas.drawCircle(c.x, c.y, mapView.metersToPixels(g.geometry.radius), paint);
			} else if (g.geometry.radius == 0 && g.symbol.lineColor != null) {
				RouteOverlay.drawLine(canvas, mapView, g.geometry.points, g.symbol.lineColor.argb(), g.symbol.lineWidth);
			}
		}
	}
}
