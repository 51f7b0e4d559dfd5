// Stand-in for the map SDK (no key, no network): a plain background with the overlays drawn on it; a tap goes to the popup or overlay under it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(22545000, 114075000);
	int zoom = 12;
	PopupOverlay popup;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
	}

	public void refresh() {
		invalidate();
	}

	/** No zoom buttons are drawn: the zoom is set through the controller. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** There are no tiles, so there is no traffic layer. */
	public void setTraffic(boolean on) {
	}

	/** No map events are raised: there are no tiles, no base-map places and no animation. */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		popup = null;
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("map_lat", center.getLatitudeE6());
		state.putInt("map_lng", center.getLongitudeE6());
		state.putInt("map_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("map_lat")) {
			center = new GeoPoint(state.getInt("map_lat"), state.getInt("map_lng"));
			zoom = state.getInt("map_zoom");
		}
	}

	/** Screen pixels per microdegree of longitude at this zoom (256 pixels span the world at zoom 0). */
	private double scale() {
		return 256.0 * (1 << zoom) / 360e6;
	}

	/** Linear projection around the centre; latitude is stretched by 1/cos as on a Mercator map. */
	Point toPixels(GeoPoint p) {
		double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		int x = getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - center.getLongitudeE6()) * scale());
		int y = getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - center.getLatitudeE6()) * scale() / cos);
		return new Point(x, y);
	}

	float metersToPixels(double meters) {
		double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return (float) (meters / (111320 * cos) * 1e6 * scale());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEAE6DC);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
		if (popup != null) {
			popup.draw(canvas, this);
		}
	}

	/** A tap (finger up) goes to the popup first, then to the overlays from the top one down. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lifting is read here, so dragging does not pan and pinching does not
		// zoom, unlike the SDK's map view, which moves with the finger.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX(), y = event.getY();
			if (popup != null && popup.tap(this, x, y)) {
				return true;
			}
			List<Overlay> list = new ArrayList<Overlay>(overlays);
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).tap(this, x, y)) {
					return true;
				}
			}
		}
		return true;
	}
}
