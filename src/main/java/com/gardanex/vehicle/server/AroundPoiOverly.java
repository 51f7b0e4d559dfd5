/*
 * Shows a popup with the name of a tapped point of interest and, when the popup is clicked, opens
 * SearchPathActivity to plan a path to it. The constructor inflates the popup layout once and
 * keeps its views, and each tap reuses them. A tap records the index in
 * SearchAroundResultActivity's static field, sets the title, renders popupInfo to a bitmap and
 * shows it at the point. The click handler then hides the popup and passes the car's vid and name
 * plus the destination's name and E6 coordinates.
 */
package com.gardanex.vehicle.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.gardanex.vehicle.tools.BMapUtil;
import com.gardanex.vehicle.ui.R;
import com.gardanex.vehicle.ui.SearchAroundResultActivity;
import com.gardanex.vehicle.ui.SearchPathActivity;

public class AroundPoiOverly extends PoiOverlay {
	TextView popupText;
	PopupOverlay pop;
	MapView mapView;
	Activity activity;
	String vid, carName;
	View popupInfo;
	View popupRight, viewCache;


	/**
	 * The mSearch argument is not stored; vid and carName become null, so a popup click sends null
	 * carVid and carName extras.
	 */
	public AroundPoiOverly(Activity activity, MapView mapView,
			MKSearch mSearch) {
		this(activity, mapView, null, null);
	}

	public AroundPoiOverly(Activity activity, MapView mapView,
			String vid, String carName) {
		super(activity, mapView);
		this.activity = activity;
		this.mapView = mapView;
		this.vid = vid;
		this.carName = carName;
		viewCache = activity.getLayoutInflater().inflate(R.layout.popupoverlay, null);
		popupRight = viewCache.findViewById(R.id.popupGo);
		popupText =(TextView) viewCache.findViewById(R.id.popupTitle);
		popupInfo = viewCache.findViewById(R.id.popupinfo);
	}

	@Override
	public boolean onTap(int index) {
		super.onTap(index);
		// Shared static field, so the result list can see which point was tapped last.
		SearchAroundResultActivity.now_selected_poi = index;
		final MKPoiInfo poi = this.getPoi(index);
		popupText.setText(poi.name);
		// A new PopupOverlay is made on each tap and assigned to pop, so the click handler hides
		// whichever popup is current.
		pop = new PopupOverlay(mapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				pop.hidePop();
				Bundle bundle = new Bundle();
				bundle.putString("carVid", vid);
				bundle.putString("carName", carName);
				bundle.putString("destination", poi.name);
				// E6 values are integer microdegrees, for example 39.9 degrees becomes 39900000.
				bundle.putInt("lat", poi.pt.getLatitudeE6());
				bundle.putInt("long", poi.pt.getLongitudeE6());
				Intent intent = new Intent(activity,
						SearchPathActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		Bitmap[] bmps = new Bitmap[1];
		// The popup shows a static bitmap of popupInfo, so the title must be set before this
		// snapshot is taken.
		bmps[0] = BMapUtil.getBitmapFromView(popupInfo);
		pop.showPopup(bmps, poi.pt, 32);
		// Redraws the map so the new popup appears at once.
		mapView.refresh();
		return true;
	}
}
