/*
 * Holds an image view and a text view together; visible only inside this package.
 */
package com.gardanex.vehicle.tools;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageView;
	TextView textView;
}
