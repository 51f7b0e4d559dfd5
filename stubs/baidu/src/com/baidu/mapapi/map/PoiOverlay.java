// Stand-in for the map SDK (no key, no network): a dot for each place of a search result; a tap on place i calls onTap(i).
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	/** Places without a position are not drawn but keep their index. */
	public void setData(ArrayList<MKPoiInfo> pois) {
		this.pois = pois == null ? new ArrayList<MKPoiInfo>() : pois;
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	protected boolean onTap(int index) {
		return true;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFE04040);
		for (MKPoiInfo poi : pois) {
			if (poi.pt != null) {
				Point p = mapView.toPixels(poi.pt);
				canvas.drawCircle(p.x, p.y, 10, paint);
			}
		}
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		for (int i = pois.size() - 1; i >= 0; i--) {
			if (pois.get(i).pt != null) {
				Point p = mapView.toPixels(pois.get(i).pt);
				if (hit(new Rect(p.x, p.y, p.x, p.y), x, y)) {
					return onTap(i);
				}
			}
		}
		return false;
	}
}
