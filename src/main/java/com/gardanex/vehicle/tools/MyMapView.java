/*
 * Map view subclass with the two standard constructors, so it can be created in code or inflated
 * from layout XML; it adds no behaviour of its own.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

public class MyMapView extends MapView {
	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
