/*
 * Draws one filled, half-transparent circle of the given radius in meters around a point on the
 * map. The three-argument constructor builds the circle geometry, sets a blue fill and stores the
 * graphic as this overlay's data. The map-only constructor adds no graphic.
 */
package com.gardanex.vehicle.server;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CircleOverlay extends GraphicsOverlay {

	GeoPoint geoPoint;
	int meters;
	
	public CircleOverlay(MapView mapView) {
		super(mapView);
	}

	public CircleOverlay(MapView mapView, GeoPoint geoPoint, int meters) {
		super(mapView);
		this.geoPoint = geoPoint;
		this.meters = meters;
		Geometry palaceGeometry = new Geometry();
		palaceGeometry.setCircle(geoPoint, meters);

		// 设定样式
		Symbol palaceSymbol = new Symbol();
		Symbol.Color palaceColor = palaceSymbol.new Color();
		// RGB 89, 154, 213 is a light blue; alpha 140 out of 255 keeps the map beneath visible.
		palaceColor.red = 89;
		palaceColor.green = 154;
		palaceColor.blue = 213;
		palaceColor.alpha = 140; // half-transparent
		palaceSymbol.setSurface(palaceColor, 1, 0); // 填充
		// 生成一个图块
		Graphic palaceGraphic = new Graphic(palaceGeometry, palaceSymbol);
		// 添加图块到GraphicsOverlay中
		this.setData(palaceGraphic);
	}

}
