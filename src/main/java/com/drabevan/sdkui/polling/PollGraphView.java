/*
 * Draws one filled rectangle inside the padding, its width scaled by the stored percentage. Both
 * setters invalidate, so any change redraws on the next frame.
 */
package com.drabevan.sdkui.polling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabevan.sdkui.QMLumiConfiguration;

/**
 * Horizontal result bar of a poll choice: it fills the given percentage (0 to 100) of its width,
 * from the left, in the configuration's bar tint colour.
 */
public class PollGraphView extends View
{
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float resultPercentage = 0f;
	private QMLumiConfiguration qmLumiConfiguration;

	public PollGraphView(Context context)
	{
		super(context);
	}

	public PollGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PollGraphView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration)
	{
		this.qmLumiConfiguration = qmLumiConfiguration;
		invalidate();
	}

	public float getResultPercentage()
	{
		return resultPercentage;
	}

	/**
	 * Values outside 0 to 100 are drawn as an empty or a full bar.
	 */
	public void setResultPercentage(float result_percentage)
	{
		this.resultPercentage = result_percentage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Without a configuration there is no colour, so nothing is drawn.
		if (qmLumiConfiguration == null)
			return;

		// Clamps before scaling: 150 becomes 1.0 and -5 becomes 0.0.
		float fraction = Math.max(0f, Math.min(100f, resultPercentage)) / 100f;
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		// For a 200 px view with 10 px padding on each side at 40%, width is (200 - 10 - 10) * 0.4
		// = 72, so the bar spans x from 10 to 82.
		float width = (getWidth() - left - getPaddingRight()) * fraction;
		// A zero width, or a view no taller than its vertical padding, leaves the canvas empty.
		if (width <= 0 || bottom <= top)
			return;

		barPaint.setColor(qmLumiConfiguration.getBarTintColor());
		canvas.drawRect(left, top, left + width, bottom, barPaint);
	}
}
