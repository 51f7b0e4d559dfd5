// Stand-in for the map SDK (no key, no network): a shape with its colours, drawn by a GraphicsOverlay.
package com.baidu.mapapi.map;

public class Graphic {
	final Geometry geometry;
	final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}
}
