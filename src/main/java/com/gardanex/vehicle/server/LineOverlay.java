/*
 * Draws one opaque blue polyline through the given points, in list order, on the map. The
 * two-argument constructor converts the list to an array for the geometry, sets a line style 6
 * wide and stores the graphic as the overlay's data. The map-only constructor adds no line.
 */
package com.gardanex.vehicle.server;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class LineOverlay extends GraphicsOverlay {

	List<GeoPoint> points;

	public LineOverlay(MapView mapView) {
		super(mapView);
	}

	public LineOverlay(MapView mapView, List<GeoPoint> points) {
		super(mapView);
		this.points = points;
		// 生成一个Poly
		Geometry palaceGeometry = new Geometry();
		// 设定Poly坐标
		palaceGeometry.setPolyLine(points.toArray(new GeoPoint[points.size()]));
		// 设定样式
		Symbol palaceSymbol = new Symbol();
		Symbol.Color palaceColor = palaceSymbol.new Color();
		palaceColor.red = 0;
		palaceColor.green = 0;
		palaceColor.blue = 255;
		palaceColor.alpha = 255; // opaque
		palaceSymbol.setLineSymbol(palaceColor, 6);
		// 生成Graphic对象
		Graphic palaceGraphic = new Graphic(palaceGeometry, palaceSymbol);
		// 添加Graphic到GraphicsOverlay中
		this.setData(palaceGraphic);

	}

}
