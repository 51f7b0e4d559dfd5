package com.gardanex.widget.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-state switch: a green track with the knob on the right when on, a grey track with the knob
 * on the left when off. A tap switches it and tells the listener; setNowChoose does not.
 */
public class SlipButton extends View {

	private boolean nowChoose;
	private OnChangedListener listener;
	private Paint paint = new Paint();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes a tap reach performClick.
		setClickable(true);
	}

	public void setNowChoose(boolean choose) {
		nowChoose = choose;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener is told, so the listener sees the new state.
		nowChoose = !nowChoose;
		invalidate();
		if (listener != null)
			listener.OnChanged(nowChoose);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Defaults to 50 x 26 dp unless the parent sets the size; at density 2 that is 100 x 52
		// px.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (26 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(nowChoose ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setColor(Color.WHITE);
		// The knob is an h x h square inset 2 px. For w=100, h=52 and on, it spans x 50-98.
		int left = nowChoose ? w - h : 0;
		canvas.drawRect(left + 2, 2, left + h - 2, h - 2, paint);
	}
}
