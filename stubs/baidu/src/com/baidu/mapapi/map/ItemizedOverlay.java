// Stand-in for the map SDK (no key, no network): markers drawn with one Drawable; a tap on item i calls onTap(i).
// Drawing and taps read the items through size() and createItem(i), which a subclass may override.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	protected Item createItem(int i) {
		return items.get(i);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Rect bounds(MapView mapView, OverlayItem item) {
		Point p = mapView.toPixels(item.getPoint());
		int w = marker == null ? 0 : Math.max(0, marker.getIntrinsicWidth());
		int h = marker == null ? 0 : Math.max(0, marker.getIntrinsicHeight());
		int top = item.anchor == 1 ? p.y - h / 2 : p.y - h;
		return new Rect(p.x - w / 2, top, p.x - w / 2 + w, top + h);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; i < size(); i++) {
			Item item = createItem(i);
			if (marker != null && item.getPoint() != null) {
				marker.setBounds(bounds(mapView, item));
				marker.draw(canvas);
			}
		}
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		for (int i = size() - 1; i >= 0; i--) {
			if (createItem(i).getPoint() != null && hit(bounds(mapView, createItem(i)), x, y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
