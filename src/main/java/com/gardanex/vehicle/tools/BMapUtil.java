package com.gardanex.vehicle.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view that is not on screen into a bitmap, for the map's popup overlay.
 */
public class BMapUtil {
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its own size, since it has no parent to constrain it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Bitmap.createBitmap throws if the view measures zero wide or high.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
