// Stand-in for the map SDK (no key, no network): the colours of a Graphic.
package com.baidu.mapapi.map;

public class Symbol {
	Color surfaceColor;
	int surfaceStatus;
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

	/** The style of a surface, such as a circle: status 1 fills it, 0 draws its outline linewidth wide. */
	public void setSurface(Color color, int status, int linewidth) {
		surfaceColor = color;
		surfaceStatus = status;
		lineWidth = linewidth;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
