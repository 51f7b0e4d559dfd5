/*
 * Wraps the platform DatePicker from picker_date, starting it at today's date and turning its
 * 0-based months into 1-based ones for callers and the listener. On each change it also works out
 * the weekday through a Calendar.
 */
package com.gardanex.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gardanex.vehicle.ui.R;

import java.util.Calendar;

/**
 * Date picker starting at today; the picking is done by Android's own DatePicker inside it.
 * Months are 1-based here (January is 1).
 */
public class DatePicker extends FrameLayout {

	public interface OnChangeListener {
		/** month is 1-based, day_of_week is Calendar.DAY_OF_WEEK (1 = Sunday). */
		public void onChange(int year, int month, int day, int day_of_week);
	}

	private android.widget.DatePicker picker;
	private OnChangeListener onChangeListener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.picker_date, this);
		// The inflated layout's first child must be the platform DatePicker, or this cast fails.
		picker = (android.widget.DatePicker) getChildAt(0);
		Calendar c = Calendar.getInstance();
		// Calendar and the platform picker both use 0-based months, so the value passes through
		// unchanged.
		picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new android.widget.DatePicker.OnDateChangedListener() {
					public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
						if (onChangeListener != null) {
							Calendar c = Calendar.getInstance();
							// Set with the 0-based month; only the listener gets month + 1. For
							// example, 5 March arrives as month 2 and is passed on as 3.
							c.set(year, month, day);
							onChangeListener.onChange(year, month + 1, day, c.get(Calendar.DAY_OF_WEEK));
						}
					}
				});
	}

	public void setOnChangeListener(OnChangeListener l) {
		onChangeListener = l;
	}

	public int getYear() {
		return picker.getYear();
	}

	public int getMonth() {
		// The platform returns 0 for January, so this returns 1.
		return picker.getMonth() + 1;
	}

	public int getDay() {
		return picker.getDayOfMonth();
	}
}
