package com.gardanex.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.gardanex.vehicle.ui.R;

import java.util.Calendar;

/**
 * Hour and minute picker; the picking is done by Android's own TimePicker inside it.
 */
public class TimePicker_ extends FrameLayout {

	private TimePicker picker;

	public TimePicker_(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.picker_time, this);
		// Relies on the TimePicker being the first child that picker_time adds.
		picker = (TimePicker) getChildAt(0);
	}

	/** 24 shows the hours 0-23, anything else 12 hours with AM/PM. */
	public void setCurrentTimeFormate(int format) {
		picker.setIs24HourView(format == 24);
	}

	/** Only the hour of day and the minute of the calendar are used. */
	public void setCalender(Calendar c) {
		picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	/** Today at the chosen hour and minute. */
	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		// The hour is 0-23 even when the view shows 12 hours.
		c.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
		c.set(Calendar.MINUTE, picker.getCurrentMinute());
		// Seconds are zeroed; the date stays today's.
		c.set(Calendar.SECOND, 0);
		return c;
	}
}
