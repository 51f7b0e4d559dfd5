// Stand-in for the map SDK (no key, no network): the colours of a Graphic.
package com.baidu.mapapi.map;

public class Symbol {
	Color pointColor;
	Color lineColor;
	int lineWidth;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;

		int argb() {
			return android.graphics.Color.argb(alpha, red, green, blue);
		}
	}

	/** The fill of a circle. */
	public void setPointSymbol(Color color) {
		pointColor = color;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
