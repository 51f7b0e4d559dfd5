/*
 * Expandable list that never intercepts touches meant for its children. It logs each down, up,
 * move and cancel event it receives to standard output, then hands the event to normal list
 * handling.
 */
package com.gardanex.vehicle.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
	private final String TAG = "MyExpandableListView>>>";
	Context context;
	public MyExpandableListView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets child views receive whole gestures; the list still gets events they
		// do not consume, through onTouchEvent.
		return false;
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			System.out.println(TAG + "onTouchEvent action:ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			System.out.println(TAG + "onTouchEvent action:ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println(TAG + "onTouchEvent action:ACTION_MOVE");
			break;
		case MotionEvent.ACTION_CANCEL:
			System.out.println(TAG + "onTouchEvent action:ACTION_CANCEL");
			break;
		}
		return super.onTouchEvent(event);
	}
	
}
