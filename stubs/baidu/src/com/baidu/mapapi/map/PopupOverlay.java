// Stand-in for the map SDK (no key, no network): the map view's one popup, bitmaps side by side above a point; a tap on bitmap i (at least 48 pixels each way) calls onClickedPopup(i).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap[] bitmaps;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows the bitmaps with their bottom yOffset pixels above the point, replacing any popup shown. */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		if (bitmaps == null || point == null) {
			return;
		}
		this.bitmaps = bitmaps;
		this.point = point;
		this.yOffset = yOffset;
		mapView.popup = this;
		mapView.invalidate();
	}

	public void hidePop() {
		if (mapView.popup == this) {
			mapView.popup = null;
			mapView.invalidate();
		}
	}

	private static int width(Bitmap b) {
		return b == null ? 0 : b.getWidth();
	}

	/** The place of bitmap i, the row of bitmaps centred over the point. */
	private Rect bounds(int i) {
		Point p = mapView.toPixels(point);
		int all = 0, left = 0, height = 0;
		for (int j = 0; j < bitmaps.length; j++) {
			all += width(bitmaps[j]);
			left += j < i ? width(bitmaps[j]) : 0;
			height = Math.max(height, bitmaps[j] == null ? 0 : bitmaps[j].getHeight());
		}
		int x = p.x - all / 2 + left;
		return new Rect(x, p.y - yOffset - height, x + width(bitmaps[i]), p.y - yOffset);
	}

	void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				Rect r = bounds(i);
				canvas.drawBitmap(bitmaps[i], r.left, r.top, null);
			}
		}
	}

	boolean tap(MapView mapView, float x, float y) {
		for (int i = 0; i < bitmaps.length; i++) {
			if (Overlay.hit(bounds(i), x, y)) {
				if (listener != null) {
					listener.onClickedPopup(i);
				}
				return true;
			}
		}
		return false;
	}
}
